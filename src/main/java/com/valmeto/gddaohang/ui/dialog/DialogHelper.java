/*
 * Static helpers that build and immediately show dialogs, returning the shown Dialog so callers
 * can dismiss it later.
 */
package com.valmeto.gddaohang.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

public class DialogHelper {
    public interface OnDialogClickListener {
        void onConfirm();

        void onCancel();
    }

    public static Dialog showConfirmDialog(Context context, String title, String message, String confirm, String cancel, OnDialogClickListener listener) {
        // Each callback fires only when its button is tapped. Closing the dialog any other way
        // calls neither, and listener must be non-null.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(confirm, (dialog, which) -> listener.onConfirm())
                .setNegativeButton(cancel, (dialog, which) -> listener.onCancel())
                .show();
    }

    /**
     * 提示该功能需要开通会员
     */
    public static Dialog showVipDialog(Context context, boolean cancelable) {
        // The single button has no listener, so tapping it just closes the dialog.
        return new AlertDialog.Builder(context)
                .setTitle("开通会员")
                .setMessage("该功能需要开通会员后使用")
                .setCancelable(cancelable)
                .setPositiveButton("知道了", null)
                .show();
    }

    public static Dialog showLoadingDialog(Context context) {
        return ProgressDialog.show(context, null, "加载中...");
    }
}
