/*
 * Collects a name and an ID card number, checks them locally, and submits them through
 * AuthNameTask; on success it updates the current SDK user and closes. The dialog cannot be
 * cancelled and its cancel button ends the process, so within this dialog the ways out are passing
 * verification or quitting. Local validation messages and server errors share the mTips view.
 */
package com.taldedor.sdk.ui.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.taldedor.framework.base.BaseDialog;
import com.taldedor.sdk.entity.SDKUser;
import com.taldedor.sdk.manager.DialogHelper;
import com.taldedor.sdk.manager.UserManager;
import com.taldedor.sdk.model.AuthResponse;
import com.taldedor.sdk.protocol.AuthNameTask;
import com.taldedor.sdk.utils.ResIdManager;
import com.taldedor.sdk.utils.ToastUtil;

public class RealnameAuthDialog extends BaseDialog {

    private EditText mNameEt,mCardnumEt;
    private TextView mTips;
    private Button ensureBtn,cancelBtn;

    private boolean mCloseable;

    public RealnameAuthDialog(Activity activity,boolean closeable) {
        super(activity, ResIdManager.getStyleId(activity,"PYWTheme_Widget_Dialog"));
        this.mCloseable = closeable;
        initView();
    }

    private void initView(){
        // The layout is set here, ahead of every findViewById below.
        setContentView(ResIdManager.getLayoutId(getContext(),"pywx_dialog_realname_auth"));
        cancelBtn = (Button) findViewById(ResIdManager.getId(getContext(),
                "pyw_btn_exit_cancel"));
        ensureBtn = (Button) findViewById(ResIdManager.getId(getContext(),
                "pyw_btn_exit_ensure"));
        cancelBtn.setOnClickListener(mClickListener);
        ensureBtn.setOnClickListener(mClickListener);

        mNameEt = (EditText)findViewById(ResIdManager.getId(getContext(),
                "pyw_et_name"));
        mCardnumEt = (EditText)findViewById(ResIdManager.getId(getContext(),
                "pyw_et_sms"));
        mTips = (TextView) findViewById(ResIdManager.getId(getContext(),
                "pyw_tv_tips"));
        setCancelable(false);
        cancelBtn.setText("退出游戏");
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == cancelBtn){
                //退出游戏
                System.exit(0);
            }
            else if (v == ensureBtn){
                doAuth();
            }
        }
    };

    private void doAuth() {
        String name = mNameEt.getText().toString().trim();
        if (TextUtils.isEmpty(name)){
            mTips.setVisibility(View.VISIBLE);
            mTips.setText("请输入姓名");
            return ;
        }
        String num = mCardnumEt.getText().toString().trim();
        // Only a minimum length is checked after trimming: 17 characters are rejected, while 18 or
        // more pass.
        if (TextUtils.isEmpty(num)||num.length() < 18) {
            mTips.setVisibility(View.VISIBLE);
            mTips.setText("请输入18位身份证号码");
            return;
        }
        mTips.setVisibility(View.GONE);
        // Blocks repeat submissions while the request is pending; the callback re-enables it first
        // on both success and failure.
        ensureBtn.setClickable(false);
        new AuthNameTask(new AuthResponse()){


            @Override
            public void callback(AuthResponse res) {
                ensureBtn.setClickable(true);
                if (res.isOk()){
                    SDKUser user = UserManager.getInstance().getCurrentUserForSDK();
                    // The immaturity flag comes from the server response and is written before the
                    // anti-indulgence check below reads it.
                    user.setImmaturity(res.immaturity);
                    ToastUtil.showMsg("实名完成");
                    // The end dialog appears only when the user is both immature and under
                    // anti-indulgence.
                    if (user.isImmaturity() && user.isAntiIndulgence()){
                        DialogHelper.getInstance().showUnauthEndDialog();
                    }
                    dismiss();
                    // The user is marked verified and stored back after the dialog is dismissed.
                    user.setVerifyed(true);
                    UserManager.getInstance().setCurrentUser(user);
                }else {
                    mTips.setVisibility(View.VISIBLE);
                    // Server errors reuse the tips view, so the dialog stays open for another
                    // attempt.
                    mTips.setText(res.getErrorMsg());
                }
            }
        }.request(name, num);
    }
}
