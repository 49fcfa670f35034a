/*
 * Shows an SMS verification-code screen for one phone number. It requests a code when created and,
 * once the typed code checks out, either logs in or opens a password-reset dialog. The constructor
 * requests the first code, starts a 60-second resend countdown and watches the clipboard so a
 * numeric clip can be filled into the code field. That fill is also tried 3 seconds after creation
 * and whenever the window regains focus. smsType is sent with both the request and the check and
 * decides what a successful check does, isShow blocks autofill once a full code is entered, and
 * dismiss stops the timer and detaches the clipboard listener.
 */
package com.taldedor.sdk.ui.dialog;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldedor.framework.base.BaseDialog;
import com.taldedor.sdk.manager.LoginManager;
import com.taldedor.sdk.model.SmsCodeResponse;
import com.taldedor.sdk.net.UrlManager;
import com.taldedor.sdk.protocol.CheckSmsCodeTask;
import com.taldedor.sdk.protocol.GetSmsCodeTask;
import com.taldedor.sdk.ui.widget.VerifyEditText;
import com.taldedor.sdk.utils.BehavioralHelper;
import com.taldedor.sdk.utils.ResIdManager;
import com.taldedor.sdk.utils.ToastUtil;

import java.util.regex.Pattern;

public class SmsDialog extends BaseDialog {
    private ImageView pywx_iv_back;

    private TextView pywx_tv_phone;
    private TextView pywx_tv_repeat;
    private TextView pywx_tv_user_agreement;
    private TextView pywx_tv_private_policy;
    private TextView pywx_tv_pwd;

    private VerifyEditText pywx_tv_sms;

    private CheckBox pywx_img_dagou;



    private MyCountTime countTime;

    private Activity mActivity;

    private String mPhone;

    private String mType;

    private String smsCode;

    protected CustomProgressDialog mProgress;

    /**
     * 1 by default and 2 when type is "find". It is sent as a string with both requests and
     * decides whether a successful check opens ResetPwdLoginDialog (2) or logs in (any other
     * value).
     */
    private int smsType = 1;

    /**
     * Set true when the code field reports complete input and set back to false when the check
     * fails. While it is true, showCode ignores clipboard content, so an entered code is not
     * overwritten.
     */
    private boolean isShow = false;

    private boolean OPEN =false;

    /**
     * One listener is shared by every clickable view and dispatches by comparing the view's
     * identity.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v == pywx_iv_back){
                dismiss();
            }else if(v == pywx_tv_repeat){
                // Resend requests a new code and restarts the countdown, and the button stays
                // unclickable until MyCountTime.onFinish enables it again.
                getCodeData(smsType);
                countTime.start();
                pywx_tv_repeat.setClickable(false);
            }else if(v == pywx_tv_user_agreement){
                showWeb("http://sdk.example/agreement.html");
            }else if(v == pywx_tv_private_policy){
                showWeb(UrlManager.URL_PRICIE);
            }else if(v == pywx_tv_pwd){
                // If the agreement box is unticked, the password-login dialog opens only after the
                // notice dialog is dismissed; if it is ticked, it opens at once.
                if(!pywx_img_dagou.isChecked()){
                    final AntiAddictionDialog dialog = new AntiAddictionDialog(mActivity);
                    dialog.setOnDismiss(new AntiAddictionDialog.onDismissLisener() {
                        @Override
                        public void onDismiss() {
                            PwdLoginDialog dialog = new PwdLoginDialog(mActivity,mPhone);
                            dialog.show();
                        }
                    });
                    dialog.show("服务协议及隐私保护", "为了更好的保障您的合法权益，请保证是否已阅读并同意验证界面的服务协议和隐私政策");
                }else {
                    PwdLoginDialog dialog = new PwdLoginDialog(mActivity,mPhone);
                    dialog.show();
                }
            }
        }
    };


    /**
     * type must not be null, because equals is called on it; only "find" changes smsType, to 2.
     */
    public SmsDialog(Activity activity,String phone,String type) {
        super(activity, ResIdManager.getStyleId(activity, "PYWTheme_Widget_Dialog"));
        setContentView(ResIdManager.getLayoutId(getContext(), "pywx_sms"));
        setCancelable(false);
        BehavioralHelper.getInstance().saveBehavior(13, 1, 1);
        mPhone = phone;
        mType = type;
        mActivity =activity;
        isShow = false;
        initView();
        // This runs after initView, so the countdown and listeners exist before the first code
        // request is sent.
        if(type.equals("find")){
            smsType = 2;
        }

        getCodeData(smsType);
        registerClipEvents();

        // One clipboard check runs 3 seconds after construction; the check returns early if
        // dismiss has already nulled the manager.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mClipboardManager != null){
                    if(mClipboardManager.hasPrimaryClip() &&
                            mClipboardManager.getPrimaryClip().getItemCount()>0){
                        CharSequence content = mClipboardManager.getPrimaryClip().getItemAt(0).getText();
                        if(!TextUtils.isEmpty(content)){
                            // isreg is true once the change listener has filled a numeric clip, so
                            // this delayed check fills only when no such change event has
                            // happened.
                            if(!isreg && isNumeric(content.toString())){
                                showCode(content.toString());
                            }

                        }
                    }
                }

            }
        },3000);


    }

    private void initView() {
        pywx_iv_back = (ImageView) findViewById(ResIdManager.getId(getContext(), "pywx_iv_back"));
        pywx_tv_phone = findViewById(ResIdManager.getId(getContext(), "pywx_tv_phone"));
        pywx_tv_repeat = findViewById(ResIdManager.getId(getContext(), "pywx_tv_repeat"));

        pywx_tv_user_agreement = findViewById(ResIdManager.getId(getContext(), "pywx_tv_user_agreement"));
        pywx_tv_private_policy = findViewById(ResIdManager.getId(getContext(), "pywx_tv_private_policy"));
        pywx_tv_sms = findViewById(ResIdManager.getId(getContext(), "pywx_tv_sms"));
        pywx_tv_pwd = findViewById(ResIdManager.getId(getContext(), "pywx_tv_pwd"));

        pywx_img_dagou = findViewById(ResIdManager.getId(getContext(), "pywx_img_dagou"));

        // The phone number is placed inside HTML markup and rendered with Html.fromHtml, which
        // colors the number.
        String strMsg = "发送至<font color=\"#FFAA00\">"+mPhone+"</font>";
        // The password-login link stays hidden until a code-request response is OK with state 1
        // and smsType is not 2.
        pywx_tv_pwd.setVisibility(View.INVISIBLE);
        pywx_tv_phone.setText(Html.fromHtml(strMsg));


        pywx_iv_back.setOnClickListener(mClickListener);
        pywx_tv_repeat.setOnClickListener(mClickListener);

        pywx_tv_user_agreement.setOnClickListener(mClickListener);
        pywx_tv_private_policy.setOnClickListener(mClickListener);
        pywx_tv_pwd.setOnClickListener(mClickListener);

        // On complete input with the agreement box unticked, the notice dialog is shown first;
        // when it is dismissed, a behavior event is recorded and the code is checked. With the box
        // ticked, the code is checked at once.
        pywx_tv_sms.setInputCompleteListener(new VerifyEditText.inputCompleteListener() {
            @Override
            public void inputComplete(VerifyEditText et, final String content) {
                isShow=true;
                if(!pywx_img_dagou.isChecked()){

                    final AntiAddictionDialog dialog = new AntiAddictionDialog(mActivity);
                    dialog.setOnDismiss(new AntiAddictionDialog.onDismissLisener() {
                        @Override
                        public void onDismiss() {
                            BehavioralHelper.getInstance().saveBehavior(13, 19, 3);
                            checkCode(content);
                        }
                    });
                    dialog.show("服务协议及隐私保护", "为了更好的保障您的合法权益，请保证是否已阅读并同意验证界面的服务协议和隐私政策");
                }else {
                    checkCode(content);
                }

            }
        });

        // No branch of mClickListener matches the checkbox, so a click only toggles its checked
        // state, which other handlers read later.
        pywx_img_dagou.setOnClickListener(mClickListener);

        // The timer runs 60100 ms with 1000 ms ticks. The first onTick sees about 60100 ms left,
        // and 60100/1000 = 60, so the label counts down from 60 rather than 59.
        countTime = new MyCountTime(60100, 1000);
        countTime.start();
        pywx_tv_repeat.setClickable(false);
    }

    /**
     * A single progress dialog is created lazily and reused, and show is skipped when it is
     * already visible, so repeated calls never stack dialogs.
     */
    private void showProgress() {
        if (mProgress == null) {
            mProgress = new CustomProgressDialog(mActivity, "请稍后");
        }
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }

    private void hideProgress() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    private void showWeb(String url){
        WebDialog dialog = new WebDialog(mActivity,url);
        dialog.show();
    }

    /**
     * Sends the phone and the type number as a string. On an OK response it stores the returned
     * code in smsCode and may reveal the password link; a null response is ignored and an error is
     * shown as a toast. The visibility check reads the field smsType, not the parameter.
     */
    private void getCodeData(int smsTpye) {
        GetSmsCodeTask task = new GetSmsCodeTask(new SmsCodeResponse() ) {
            @Override
            public void callback(SmsCodeResponse res) {
                if (res == null) {
                    return;
                }
                if (res.isOk()) {
                    smsCode = res.getSmsCode();
                    if (res.getState() == 1 && smsType!=2) {
                        pywx_tv_pwd.setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastUtil.showMsg(res.getErrorMsg());
                }
            }

        };
        task.request(mPhone,""+smsTpye);
    }

    /**
     * Sends the phone, the entered code and smsType. The progress dialog is hidden before any
     * branch, including when the response is null.
     */
    private void checkCode(String content) {
        showProgress();
        CheckSmsCodeTask task = new CheckSmsCodeTask(new SmsCodeResponse() ) {
            @Override
            public void callback(SmsCodeResponse res) {
                hideProgress();
                if (res == null) {
                    return;
                }
                if (res.isOk()) {
                    smsCode = res.getSmsCode();
                    if (smsType == 2) {
                        // For smsType 2, the reset dialog receives the phone and the code returned
                        // by the check.
                        ResetPwdLoginDialog dialog = new ResetPwdLoginDialog(mActivity,mPhone,smsCode);
                        dialog.show();
                    } else {
                        // For any other type, the password passed to doLogin is a fixed prefix
                        // followed by the returned code; the success callback here does nothing.
                        String pwd = "is_check_smscode" + smsCode;
                        LoginManager.getInstance().doLogin(mPhone, pwd, new LoginManager.LoginCallback() {
                            @Override
                            public void onLoginSuccess() {

                            }
                        });
                    }
                } else {
                    ToastUtil.showMsg(res.getErrorMsg());
                    // Clearing isShow after a rejected code lets clipboard autofill put a new code
                    // into the field.
                    isShow=false;
                }
            }

        };
        task.request(mPhone,content,""+smsType);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The timer is cancelled so onTick and onFinish stop writing to the resend label after
        // dismissal.
        countTime.cancel();

        // Removes the change listener, replaces the clip with an empty plain-text clip, and nulls
        // the manager so the delayed check and onWindowFocusChanged skip. Any exception is only
        // logged.
        try {
            if (mClipboardManager != null && mOnPrimaryClipChangedListener != null) {
                mClipboardManager.removePrimaryClipChangedListener(mOnPrimaryClipChangedListener);
                mClipboardManager.setPrimaryClip(ClipData.newPlainText(null, "")); //清剪切板
                mClipboardManager = null;
            }
        } catch (Exception e) {
            Log.d("px", "Exception:" + e.getMessage());
        }

    }


    /**
     * onTick shows the remaining whole seconds on the resend label, and onFinish restores the
     * label and makes resend clickable again.
     */
    class MyCountTime extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public MyCountTime(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            pywx_tv_repeat.setText("重新发送(" + millisUntilFinished / 1000 + ")");
        }

        @Override
        public void onFinish() {
            pywx_tv_repeat.setText("获取验证码");
            pywx_tv_repeat.setClickable(true);

        }
    }


    /**
     * This field is null before registerClipEvents and after dismiss, and every reader checks for
     * null first.
     */
    ClipboardManager mClipboardManager;
    ClipboardManager.OnPrimaryClipChangedListener mOnPrimaryClipChangedListener;
    /**
     * Becomes true the first time the change listener fills a numeric clip and is never reset;
     * only the delayed constructor check reads it.
     */
    private boolean isreg = false;

    /**
     * Gets the clipboard service from the activity, re-sets any existing primary clip and calls
     * setText(null), all before this dialog's listener is attached. Any exception, such as a
     * missing service, is logged and leaves no listener registered.
     */
    private void registerClipEvents() {
        try {
            mClipboardManager = (ClipboardManager) mActivity
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            if (mClipboardManager.hasPrimaryClip()) {
                mClipboardManager.setPrimaryClip(mClipboardManager.getPrimaryClip());
            }
            mClipboardManager.setText(null);
            mOnPrimaryClipChangedListener = new ClipboardManager.OnPrimaryClipChangedListener() {
                @Override
                public void onPrimaryClipChanged() {
                    if(mClipboardManager != null){
                        if(mClipboardManager.hasPrimaryClip() &&
                                mClipboardManager.getPrimaryClip().getItemCount()>0){
                            CharSequence content = mClipboardManager.getPrimaryClip().getItemAt(0).getText();
                            if(!TextUtils.isEmpty(content)){
                                // Every numeric clip change is passed to showCode, which still
                                // drops it while isShow is true.
                                if(isNumeric(content.toString())){
                                    showCode(content.toString());
                                    isreg = true;
                                }

                            }
                        }
                    }
                }
            };
            mClipboardManager.addPrimaryClipChangedListener(mOnPrimaryClipChangedListener);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("px", "Exception:" + e.getMessage());
        }
    }



    /**
     * Matches an optional minus sign, digits and an optional fractional part. For example,
     * "123456" and "-1.5" match, while "12a" and "" do not.
     */
    private final Pattern NUMBER_PATTERN = Pattern.compile("-?\\d+(\\.\\d+)?");

    public boolean  isNumeric(String str){
        return str != null && NUMBER_PATTERN.matcher(str).matches();
    }

    /**
     * runOnUiThread runs the update immediately when already on the UI thread and posts it
     * otherwise. Nothing happens while isShow is true.
     */
    private void showCode(final String message) {
        if(!isShow){
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pywx_tv_sms.setText(message);
                }
            });
        }
    }

    /**
     * When focus returns, a numeric clip is filled in. Unlike the delayed constructor check, this
     * ignores isreg.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if(mClipboardManager != null){
                if (mClipboardManager.hasPrimaryClip() && mClipboardManager.getPrimaryClip().getItemCount()>0){
                    //剪切板有内容
                    CharSequence content = mClipboardManager.getPrimaryClip().getItemAt(0).getText();
                    if(!TextUtils.isEmpty(content)){
                        if(isNumeric(content.toString())){
                            showCode(content.toString());
                        }
                    }
                }
            }
        }
    }
}
