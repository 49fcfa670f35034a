/*
 * Shows a two-button dialog that leads either to the end dialog or to real-name authentication.
 * Cancel dismisses it and asks DialogHelper to show the unauth end dialog. Ensure opens
 * RealnameAuthDialog on the owner activity and leaves this dialog open underneath.
 */
package com.taldedor.sdk.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.taldedor.framework.base.BaseDialog;
import com.taldedor.sdk.manager.DialogHelper;
import com.taldedor.sdk.utils.ResIdManager;

public class UnauthTipsDialog extends BaseDialog {

    public static final String NAME = "UnauthTipsDialog";

    private TextView cancelBtn;
    private TextView ensureBtn;

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v == cancelBtn){
                dismiss();
                DialogHelper.getInstance().showUnauthEndDialog();
            }else if(v == ensureBtn){
                // This dialog is not dismissed here, so it remains behind the authentication
                // dialog.
                RealnameAuthDialog dialog = new RealnameAuthDialog(getOwnerActivity(),true);
                dialog.show();
            }
        }
    };

    public UnauthTipsDialog(Activity activity) {
        super(activity, ResIdManager.getStyleId(activity,"PYWTheme_Widget_Dialog"));
        // The listener reads getOwnerActivity, so this call must come before any button is
        // clicked.
        setOwnerActivity(activity);
        initView();
    }

    private void initView() {
        setContentView(ResIdManager.getLayoutId(getContext(),"pywx_dialog_unauth_tips"));
        cancelBtn = findViewById(ResIdManager.getId(getContext(),"pyw_btn_exit_cancel"));
        ensureBtn = findViewById(ResIdManager.getId(getContext(),"pyw_btn_exit_ensure"));
        cancelBtn.setOnClickListener(mClickListener);
        ensureBtn.setOnClickListener(mClickListener);
    }


}
