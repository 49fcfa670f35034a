/*
 * A two-button confirmation built from a layout looked up by name. Both buttons share one
 * listener, which tells them apart by identity. The callback is optional and can be set at any
 * time before the ensure button is tapped.
 */
package com.taldedor.sdk.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.taldedor.framework.base.BaseDialog;
import com.taldedor.sdk.interfaces.LogOutCallback;
import com.taldedor.sdk.utils.ResIdManager;

/**
 * Asks before the current account is logged out to switch accounts. Confirming runs the callback,
 * then closes the dialog; cancelling only closes it.
 */
public class LogoutDialog extends BaseDialog {

    private Button mCancelBtn;
    private Button mEnsureBtn;
    private LogOutCallback mCallback;

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ensure without a callback just closes. dismiss runs after onLogout, so the callback
            // runs while the dialog is still showing.
            if (v == mEnsureBtn && mCallback != null) {
                mCallback.onLogout();
            }
            dismiss();
        }
    };

    /**
     * theme is not used (callers pass -1): the dialog has the SDK dialog theme.
     */
    public LogoutDialog(Activity activity, int theme) {
        super(activity, ResIdManager.getStyleId(activity, "PYWTheme_Widget_Dialog"));
        setContentView(ResIdManager.getLayoutId(getContext(), "pywx_dialog_logout"));
        mCancelBtn = (Button) findViewById(ResIdManager.getId(getContext(), "pyw_btn_logout_cancel"));
        mEnsureBtn = (Button) findViewById(ResIdManager.getId(getContext(), "pyw_btn_logout_ensure"));
        mCancelBtn.setOnClickListener(mClickListener);
        mEnsureBtn.setOnClickListener(mClickListener);
    }

    /**
     * Replaces any earlier callback; passing null turns confirming into a plain close.
     */
    public void setOnLogoutCallback(LogOutCallback callback) {
        mCallback = callback;
    }
}
