/*
 * Base fragment that inflates the layout from getLayoutId, builds the binding of type T by
 * reflectively calling T's static bind(View), registers itself on the default EventBus and then
 * calls initView. onDestroyView undoes this: it unregisters, clears subscriptions, drops the
 * loading dialog and nulls binding and rootView. It also offers shared dialog helpers and a
 * CompositeDisposable for subscriptions tied to the view.
 */
package com.valmeto.gddaohang.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.valmeto.gddaohang.ui.dialog.DialogHelper;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.ParameterizedType;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * @param <T> the view binding of the layout from getLayoutId
 */
public abstract class BaseFragment<T> extends Fragment {
    /**
     * Set in onCreateView and null after onDestroyView, so it must not be used outside the view's
     * lifetime.
     */
    protected T binding;
    protected View rootView;
    protected Context context;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private Dialog loadingDialog;

    public abstract int getLayoutId(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    protected abstract void initView();

    /**
     * @return true to draw the page under the status bar
     */
    public boolean isImmersive() {
        return false;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = requireContext();
        if (isImmersive()) {
            requireActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        rootView = inflater.inflate(getLayoutId(inflater, container, savedInstanceState), container, false);
        try {
            // Reads T from the direct superclass, so a concrete subclass must itself extend
            // BaseFragment<SomeBinding>. A deeper subclass or a type variable fails the cast with
            // an exception that is not caught here.
            Class<?> bindingClass = (Class<?>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            // T must have a public static bind(View) method.
            binding = (T) bindingClass.getMethod("bind", View.class).invoke(null, rootView);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // EventBus refuses to register a class with no @Subscribe method, so every subclass needs
        // at least one. Unregistering in onDestroyView keeps a recreated view from registering
        // twice.
        EventBus.getDefault().register(this);
        initView();
        return rootView;
    }

    public void showLoading() {
        // The first call creates and shows the dialog, and later calls reshow the same one.
        if (loadingDialog == null) {
            loadingDialog = DialogHelper.showLoadingDialog(context);
        } else {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public void showConfirmDialog(String title, String message, String confirm, String cancel, DialogHelper.OnDialogClickListener listener) {
        DialogHelper.showConfirmDialog(context, title, message, confirm, cancel, listener);
    }

    public void showVipDialog(boolean cancelable) {
        DialogHelper.showVipDialog(context, cancelable);
    }

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        disposables.clear();
        hideLoading();
        // Dropped so that a recreated view builds a fresh dialog.
        loadingDialog = null;
        super.onDestroyView();
        binding = null;
        rootView = null;
    }
}
