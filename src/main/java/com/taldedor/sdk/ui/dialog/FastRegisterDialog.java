/*
 * Runs a non-cancelable quick-registration dialog. On construction it asks the server for a
 * generated account with request type 1 and writes the returned user name into a label and the
 * password into the editable field. The player can show or hide that password, clear it, read the
 * agreement or privacy page, or switch to another sign-in dialog. After ticking the consent box,
 * the player submits the shown name and password with request type 2. On success the dialog calls
 * LoginManager's gc and opens TopLoginDialog.
 */
package com.taldedor.sdk.ui.dialog;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldedor.framework.base.BaseDialog;
import com.taldedor.sdk.manager.LoginManager;
import com.taldedor.sdk.model.LoginResponse;
import com.taldedor.sdk.net.UrlManager;
import com.taldedor.sdk.protocol.FastRegisterTask;
import com.taldedor.sdk.utils.ResIdManager;
import com.taldedor.sdk.utils.ToastUtil;

public class FastRegisterDialog extends BaseDialog {

    /**
     * 进入游戏
     **/
    private Button pywx_btn_entergame;

    /**
     * 图标 --返回
     **/
    private ImageView pywx_iv_back;

    /** 用户协议 **/
    private TextView pywx_tv_user_agreement;
    /**
     * Opens the privacy policy page in a WebDialog.
     */
    private TextView pywx_tv_private_policy;
    /**登录账户**/
    private EditText pywx_et_login_account;
    /**
     * Holds the generated user name shown to the player; the submit step reads the name from here,
     * not from an editable field.
     */
    private TextView pywx_tv_user_name;
    /**
     * Opens a different sign-in dialog; which one depends on mType.
     */
    private TextView pywx_tv_register;

    private Activity mActivity;
    /**
     * True means the password is currently masked, so the next eye tap reveals it; each tap flips
     * the value.
     */
    private Boolean showPassword = true;
    /** 清空按钮 **/
    private ImageView pywx_iv_delete;
    /** 查看密码 **/
    private ImageView pywx_iv_eye;
    /**
     * Consent checkbox that must be ticked before the enter-game button submits anything.
     */
    private CheckBox pywx_img_dagou;

    /**
     * Compared with "regist" in showOtherLogin, so it must be non-null; any other value, such as
     * "other" from OtherLoginDialog, leads to OtherLoginDialog.
     */
    private String mType;
    public FastRegisterDialog(Activity activity,String type) {
        super(activity, ResIdManager.getStyleId(activity, "PYWTheme_Widget_Dialog"));
        setContentView(ResIdManager.getLayoutId(getContext(), "pywx_fast_register"));
        setCancelable(false);
        mActivity= activity;
        mType =type;
        // initView must run before doFastRegist, because the registration callback writes into the
        // views it looks up.
        initView();
        doFastRegist();
    }

    private void initView() {
        pywx_btn_entergame = (Button) findViewById(ResIdManager.getId(getContext(), "pywx_btn_entergame"));
        pywx_iv_back = (ImageView) findViewById(ResIdManager.getId(getContext(), "pywx_iv_back"));
        pywx_tv_user_agreement = (TextView) findViewById(ResIdManager.getId(getContext(), "pywx_tv_user_agreement"));
        pywx_tv_private_policy = (TextView) findViewById(ResIdManager.getId(getContext(), "pywx_tv_private_policy"));
        pywx_et_login_account = (EditText) findViewById(ResIdManager.getId(getContext(), "pywx_et_login_account"));
        pywx_tv_user_name = (TextView) findViewById(ResIdManager.getId(getContext(), "pywx_tv_user_name"));
        pywx_tv_register = (TextView) findViewById(ResIdManager.getId(getContext(), "pywx_tv_register"));
        pywx_iv_delete = (ImageView)findViewById(ResIdManager.getId(getContext(), "pywx_iv_delete"));
        pywx_iv_eye = (ImageView)findViewById(ResIdManager.getId(getContext(), "pywx_iv_eye"));
        pywx_img_dagou = (CheckBox)findViewById(ResIdManager.getId(getContext(),"pywx_img_dagou"));
        pywx_iv_back.setOnClickListener(mClickListener);
        pywx_iv_eye.setOnClickListener(mClickListener);
        pywx_iv_delete.setOnClickListener(mClickListener);
        pywx_btn_entergame.setOnClickListener(mClickListener);
        pywx_tv_user_agreement.setOnClickListener(mClickListener);
        pywx_tv_private_policy.setOnClickListener(mClickListener);
        pywx_tv_register.setOnClickListener(mClickListener);
        // Every clickable view shares one listener, which tells them apart by reference. The field
        // initializer has already assigned that listener before this constructor body runs.
        pywx_img_dagou.setOnClickListener(mClickListener);
        // The clear icon starts hidden; the watcher below shows it only while the field has at
        // least one character.
        pywx_iv_delete.setVisibility(View.INVISIBLE);
        pywx_et_login_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(charSequence.toString().length()>0){
                    pywx_iv_delete.setVisibility(View.VISIBLE);
                }else{
                    pywx_iv_delete.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /** 点击事件监听回调 **/
    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (v == pywx_btn_entergame) {
                //进入游戏
                if(!pywx_img_dagou.isChecked()){
                    ToastUtil.showMsg("请先阅读并同意隐私政策");
                    return;
                }
                // After trimming, the password needs at least 6 characters: "12345" shows the
                // format toast, and "123456" goes on to doFastLogin.
                if(pywx_et_login_account.getText().toString().trim().length()>5){
                    doFastLogin(pywx_tv_user_name.getText().toString().trim(),pywx_et_login_account.getText().toString().trim());
                }else{
                    ToastUtil.showMsg("密码格式不正确");
                }

            } else if (v == pywx_iv_delete) {
                //删除
                pywx_et_login_account.setText("");
            } else if (v == pywx_tv_register) {
                //其他登陆
                showOtherLogin();
            } else if (v == pywx_iv_back) {
                //返回
                dismiss();
            } else if (v == pywx_tv_user_agreement) {
                //用户协议
                showWeb("http://sdk-vendor.example/agreement.html");
            } else if (v == pywx_tv_private_policy) {
                //隐私政策
                showWeb(UrlManager.URL_PRICIE);
            } else if(v==pywx_iv_eye){
                if(showPassword){
                    pywx_et_login_account.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    // Moves the cursor back to the end of the text after the transformation
                    // change, in both branches.
                    pywx_et_login_account.setSelection(pywx_et_login_account.getText().toString().length());
                    showPassword = !showPassword;
                }else{
                    pywx_et_login_account.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    pywx_et_login_account.setSelection(pywx_et_login_account.getText().toString().length());
                    showPassword = !showPassword;
                }
            }
        }
    };

    /**
     * 获取快速注册的帐号信息
     */
    private void doFastRegist() {
        // Request type 1 with empty name and password asks for a new generated account. A null
        // response leaves the fields untouched.
        new FastRegisterTask(new LoginResponse()) {

            @Override
            public void callback(LoginResponse res) {
                if (res != null) {
                    if (res.isOk()) {
                        pywx_et_login_account.setText(res.getUser().getPwd());
                        pywx_tv_user_name.setText(res.getUser().getUserName());
                    } else {
                        // On a failed response, both fields are emptied so no stale account can be
                        // submitted, and the server message is shown.
                        pywx_et_login_account.setText("");
                        pywx_tv_user_name.setText("");
                        ToastUtil.showMsg(res.getErrorMsg());
                    }
                }
            }
        }.request("", "", 1);
    }

    /**
     * 快速登陆
     */
    private void doFastLogin(String userName, String pwd) {
        // Request type 2 reuses the same task class to sign in with the generated credentials. A
        // null response is silently ignored.
        new FastRegisterTask(new LoginResponse()) {

            @Override
            public void callback(LoginResponse httpResponse) {
                if (httpResponse != null) {
                    if (httpResponse.isOk()) {

                        //登录成功
                        showTopView(httpResponse.getUser().getUserName());
                    } else {
                        //登录失败
                        ToastUtil.showMsg(httpResponse.getErrorMsg());
                    }
                }
            }
        }.request(userName, pwd, 2);
    }

    private void showTopView(String userName) {
        // Runs LoginManager's gc before the post-login dialog appears; this dialog itself is not
        // dismissed here.
        LoginManager.getInstance().gc();
        if (mActivity != null) {
            new TopLoginDialog(mActivity, userName).show();
        }
    }

    private void showOtherLogin(){
        // "regist" opens RegisterDialog, and every other type opens OtherLoginDialog with an empty
        // type; the current dialog stays open underneath.
        if(mType.equals("regist")){
            new RegisterDialog(mActivity).show();
        }else{
            new OtherLoginDialog(mActivity, "").show();
        }

    }
    private void showWeb(String url){
        new WebDialog(mActivity,url).show();
    }

}
