/*
 * Shows a password prompt for a phone number supplied by the caller and, once six or more
 * characters are entered, passes the phone and password to LoginManager. The constructor inflates
 * the layout, then initView binds the views and routes every clickable one to the single
 * mClickListener, which picks its action by comparing the clicked view with the stored fields. A
 * TextWatcher keeps the clear icon in step with the input, and the isOpen flag records which way
 * the next eye click will switch the masking. Back-key cancelling is disabled, so the back icon is
 * the dialog's own way to close.
 */
package com.taldedor.sdk.ui.dialog;

import android.app.Activity;
import android.text.Editable;
import android.text.Html;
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
import com.taldedor.sdk.utils.ResIdManager;

public class PwdLoginDialog extends BaseDialog {
    private EditText pywx_et_login_account;
    private TextView pywx_tv_phone;
    private TextView pywx_tv_forget;
    private ImageView pywx_iv_back;
    private ImageView pywx_iv_delete;
    private ImageView pywx_iv_eye;
    private Button pywx_btn_entergame;
    /**
     * Used three ways: shown in the header, sent as the login account, and handed to
     * FindPwdDialog.
     */
    private String mPhone;//手机号
    private Activity mActivity;
    /**
     * True means the next eye click reveals the text; the click handler flips it after each
     * toggle, so the icon and masking stay in step.
     */
    private boolean isOpen = true;

    public PwdLoginDialog(Activity activity, String phone) {
        super(activity, ResIdManager.getStyleId(activity, "PYWTheme_Widget_Dialog"));
        // The layout must be set before initView runs, because every findViewById there resolves
        // against it.
        setContentView(ResIdManager.getLayoutId(getContext(), "pywx_pwd_login"));
        setCancelable(false);
        mPhone = phone;
        mActivity = activity;
        initView();
    }

    private void initView() {
        pywx_et_login_account = (EditText) findViewById(ResIdManager.getId(getContext(), "pywx_et_login_account"));
        pywx_tv_phone = (TextView) findViewById(ResIdManager.getId(getContext(), "pywx_tv_phone"));
        pywx_tv_forget = (TextView) findViewById(ResIdManager.getId(getContext(), "pywx_tv_forget"));
        pywx_iv_back = (ImageView) findViewById(ResIdManager.getId(getContext(), "pywx_iv_back"));
        pywx_iv_delete = (ImageView) findViewById(ResIdManager.getId(getContext(), "pywx_iv_delete"));
        pywx_iv_eye = (ImageView) findViewById(ResIdManager.getId(getContext(), "pywx_iv_eye"));
        pywx_btn_entergame = (Button) findViewById(ResIdManager.getId(getContext(), "pywx_btn_entergame"));
        // The phone number is wrapped in a font tag so Html.fromHtml renders it in orange after
        // the lead-in text.
        String strMsg = "即将登录<font color=\"#FFAA00\">" + mPhone + "</font>";
        pywx_tv_phone.setText(Html.fromHtml(strMsg));
        pywx_iv_back.setOnClickListener(mClickListener);
        pywx_iv_delete.setOnClickListener(mClickListener);
        pywx_iv_eye.setOnClickListener(mClickListener);
        pywx_btn_entergame.setOnClickListener(mClickListener);
        pywx_tv_forget.setOnClickListener(mClickListener);
        // Hidden at start because the field starts empty; INVISIBLE rather than GONE keeps its
        // space so the field does not shift when it appears.
        pywx_iv_delete.setVisibility(View.INVISIBLE);//最初默认没有X，点击X，输入框清空
        pywx_et_login_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // Runs on every edit: typing "a" shows the X, and deleting back to "" hides it
                // again.
                if (arg0.toString().length() > 0) {
                    pywx_iv_delete.setVisibility(View.VISIBLE);
                } else {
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
            // Views are matched by identity against the fields bound in initView, so each
            // registered view needs its own branch here.
            if (v == pywx_iv_back) {
                //点击返回
                dismiss();
            } else if (v == pywx_iv_delete) {
                // 点击清空
                pywx_et_login_account.setText("");
            } else if (v == pywx_iv_eye) {
                // 点击切换密码明文/密文显示
                if (isOpen) {//显示密码明文
                    // First click (isOpen true) shows plain text with the eyebi icon; the second
                    // restores masking with the eyekai icon, and so on alternately.
                    pywx_iv_eye.setImageResource(ResIdManager.getDrawableId(getOwnerActivity(), "pywx_img_eyebi"));
                    pywx_et_login_account.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {//隐藏密码
                    pywx_iv_eye.setImageResource(ResIdManager.getDrawableId(getOwnerActivity(), "pywx_img_eyekai"));
                    pywx_et_login_account.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Puts the cursor at the end after the masking changes, so further typing
                // continues after the existing characters.
                pywx_et_login_account.setSelection(pywx_et_login_account.getText().toString().length());
                isOpen = !isOpen;//重置状态
            } else if (v == pywx_btn_entergame) {
                //点击确认登录
                String pwd = pywx_et_login_account.getText().toString();
                // Inputs of one to five characters fall through with no message: "12345" does
                // nothing, "123456" calls doLigin.
                if (!pwd.isEmpty()) {//输入框是否为空
                    if (pwd.length() > 5) {//输入密码是6位以上
                        doLigin(pwd);
                    }
                }
            } else if (v == pywx_tv_forget) {
                //忘记密码
                new FindPwdDialog(mActivity, mPhone).show();
            }


        }
    };

    /**
     * 实现登录
     *
     * @param pwd 密码
     */
    private void doLigin(String pwd) {
        // The account sent is the phone number given to the constructor, not anything typed in
        // this dialog.
        LoginManager.getInstance().doLogin(mPhone, pwd, new LoginManager.LoginCallback() {
            @Override
            public void onLoginSuccess() {
            }

        });
    }

}
