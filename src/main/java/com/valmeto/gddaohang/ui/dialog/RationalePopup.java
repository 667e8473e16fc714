/*
 * Shows a full-width text banner at the top of an activity's window with the location-permission
 * rationale string, in white on a dark translucent background. show and dismiss control when it
 * appears.
 */
package com.valmeto.gddaohang.ui.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.xiwei.daohang.R;

/**
 * 申请权限时在顶部说明申请位置权限的原因
 */
public class RationalePopup {
    private final Activity activity;
    private final PopupWindow popupWindow;

    public RationalePopup(Activity activity) {
        this.activity = activity;
        TextView textView = new TextView(activity);
        textView.setText(R.string.rationale_location);
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundColor(0xE0303030);
        // Padding is in raw pixels, with extra room at the top.
        textView.setPadding(40, 80, 40, 40);
        popupWindow = new PopupWindow(textView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void show() {
        // The decor view supplies the window the popup is placed on, at its top edge.
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP, 0, 0);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
