/*
 * Sets a new password for a phone number after SMS verification, then logs in with it. The
 * constructor stores the phone and SMS code, and doLogin sends them with the new password through
 * ResetPwdTask. Only when that request succeeds does it call LoginManager.doLogin with the same
 * phone and password. A TextWatcher tints the confirm button yellow at six or more characters and
 * shows the clear icon for any text. The showPassword flag tracks the masking toggle, and back-key
 * cancelling is disabled.
 */
package com.taldedor.sdk.ui.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldedor.framework.base.BaseDialog;
import com.taldedor.sdk.manager.LoginManager;
import com.taldedor.sdk.model.InitResponse;
import com.taldedor.sdk.protocol.ResetPwdTask;
import com.taldedor.sdk.utils.ResIdManager;
import com.taldedor.sdk.utils.ToastUtil;

public class ResetPwdLoginDialog extends BaseDialog{
    private EditText pywx_et_login_account;
    private TextView pywx_tv_phone;
    private ImageView pywx_iv_back;
    private ImageView pywx_iv_delete;
    private ImageView pywx_iv_eye;
    private Button pywx_btn_entergame;
    private String mPhone;//手机号
    private Activity mActivity;
    /**
     * SMS code from the caller, sent unchanged in the reset request.
     */
    private String mcode;
    /**
     * True means the next eye click reveals the text; each toggle flips it.
     */
    private Boolean showPassword = true;

    public ResetPwdLoginDialog(Activity activity, String phone, String smsCode) {
        super(activity, ResIdManager.getStyleId(activity,"PYWTheme_Widget_Dialog"));
        setContentView(ResIdManager.getLayoutId(getContext(),"pywx_reset_pwd"));
        setCancelable(false);
        mPhone = phone;
        mcode= smsCode;
        mActivity = activity;
        initView();
    }

    private void initView(){
        pywx_et_login_account = (EditText) findViewById(ResIdManager.getId(getContext(),
                "pywx_et_login_account"));
        pywx_tv_phone=(TextView)findViewById(ResIdManager.getId(getContext(),
                "pywx_tv_phone"));
        pywx_iv_back=(ImageView)findViewById(ResIdManager.getId(getContext(),
                "pywx_iv_back"));
        pywx_iv_delete=(ImageView)findViewById(ResIdManager.getId(getContext(),
                "pywx_iv_delete"));
        pywx_iv_eye=(ImageView)findViewById(ResIdManager.getId(getContext(),
                "pywx_iv_eye"));
        pywx_btn_entergame=(Button)findViewById(ResIdManager.getId(getContext(),
                "pywx_btn_entergame"));
        pywx_iv_delete.setVisibility(View.INVISIBLE);
        // Plain text here, so the phone number appears without highlighting.
        String strMsg="请为您的帐号"+mPhone+"设置新密码";
        pywx_tv_phone.setText(strMsg);

        pywx_iv_back.setOnClickListener(mClickListener);
        pywx_iv_delete.setOnClickListener(mClickListener);
        pywx_iv_eye.setOnClickListener(mClickListener);
        pywx_btn_entergame.setOnClickListener(mClickListener);
        pywx_et_login_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // Same threshold as the confirm check: five characters keep the button grey, six
                // turn it yellow. Only the colour changes, and the click handler still enforces
                // the length.
                if(arg0.toString().length()>5){
                    pywx_btn_entergame.setBackgroundColor(Color.parseColor("#FFBC00"));
                }else{
                    pywx_btn_entergame.setBackgroundColor(Color.parseColor("#FFAAAAAA"));
                }
                // The clear icon follows a separate rule: any text shows it, and empty text hides
                // it.
                if(arg0.toString().length()>0){
                    pywx_iv_delete.setVisibility(View.VISIBLE);
                }else{
                    pywx_iv_delete.setVisibility(View.INVISIBLE);
                }

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });


    }


    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v==pywx_iv_back){
                //点击返回
                dismiss();
            }else if (v==pywx_iv_delete){
                // 点击清空
                pywx_et_login_account.setText("");
            }else if (v==pywx_iv_eye){
                // Only the masking changes here; the eye icon keeps its image in both states.
                if (showPassword) {
                    pywx_et_login_account.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    // Moves the cursor to the end after the switch, so typing continues after the
                    // existing text.
                    pywx_et_login_account.setSelection(pywx_et_login_account.getText().toString().length());
                    showPassword = !showPassword;
                } else {
                    pywx_et_login_account.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    pywx_et_login_account.setSelection(pywx_et_login_account.getText().toString().length());
                    showPassword = !showPassword;
                }

            }else if(v==pywx_btn_entergame){
                //点击确认登录
                String pwd = pywx_et_login_account.getText().toString();
                // "12345" shows a format toast, while "123456" starts the reset.
                if(pwd.length()>5){
                    doLogin(pwd);
                }else{
                    ToastUtil.showMsg("密码格式不正确");
                }


            }
        }
    };

    /**
     * 重新设置密码后直接自动登录
     */
    private void doLogin(final String pwd){
        // The pwd parameter is final because the anonymous callback reads it after the request
        // returns.
        new ResetPwdTask(new InitResponse()){
            @Override
            public void callback(InitResponse res) {
                // A null response produces neither a message nor a login.
                if (res!=null){
                    if(res.isOk()){

                        // Logs in with the password just set, using the same phone as the reset
                        // request.
                        LoginManager.getInstance().doLogin(mPhone,pwd, new LoginManager.LoginCallback() {
                            @Override
                            public void onLoginSuccess() {

                            }
                        });
                    }else{
                        // The server's message is shown, and the dialog stays open so the user can
                        // try again.
                        ToastUtil.showMsg(res.getMsg());
                    }
                }
            }
        }.request(mPhone,mcode,pwd);

    };


}
