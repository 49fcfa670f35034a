/*
 * Shows a non-cancelable two-button dialog and records a per-user timestamp as soon as it is
 * constructed. Cancel dismisses it and ends the process. Ensure closes it, unless the current user
 * is both marked as a minor and under anti-indulgence; in that case a toast is shown and the
 * dialog stays open.
 */
package com.taldedor.sdk.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.taldedor.framework.base.BaseDialog;
import com.taldedor.sdk.entity.SDKUser;
import com.taldedor.sdk.manager.UserManager;
import com.taldedor.sdk.utils.ResIdManager;
import com.taldedor.sdk.utils.SDKPereferenceUtil;
import com.taldedor.sdk.utils.ToastUtil;

public class UnauthEndDialog extends BaseDialog {

    public static final String NAME = "UnauthEndDialog";

    private TextView cancelBtn;
    private TextView ensureBtn;

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v == cancelBtn){
                dismiss();
                // System.exit(0) ends the whole process right after dismissal.
                System.exit(0);
            }else if(v == ensureBtn){
                SDKUser user = UserManager.getInstance().getCurrentUserForSDK();
                // Both flags must be true to keep the dialog open; either one alone lets ensure
                // close it.
                if(user.isImmaturity() && user.isAntiIndulgence()){
                    ToastUtil.showMsg("防沉迷中");
                    return;
                }
                dismiss();
            }
        }
    };

    public UnauthEndDialog(Activity activity) {
        super(activity, ResIdManager.getStyleId(activity,"PYWTheme_Widget_Dialog"));
        // The key joins NAME with the user name, so each user gets a separate record. It is saved
        // at construction, not when the dialog is shown.
        SDKPereferenceUtil.saveDialogTime(NAME + UserManager.getInstance().getCurrentUserForSDK().getUserName());
        setOwnerActivity(activity);
        initView();
        setCancelable(false);
    }

    private void initView() {
        setContentView(ResIdManager.getLayoutId(getContext(),"pywx_dialog_unauth_end"));
        cancelBtn = findViewById(ResIdManager.getId(getContext(),"pyw_btn_exit_cancel"));
        ensureBtn = findViewById(ResIdManager.getId(getContext(),"pyw_btn_exit_ensure"));
        cancelBtn.setOnClickListener(mClickListener);
        ensureBtn.setOnClickListener(mClickListener);
    }

}
