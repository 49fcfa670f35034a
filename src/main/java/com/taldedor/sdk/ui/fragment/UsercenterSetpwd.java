/*
 * Lets the signed-in user set a password confirmed by an SMS code sent to the account's phone.
 * Tapping the code button starts a 60-second lockout countdown and requests the code. The confirm
 * button validates both fields, submits them and reports the result in a toast. An eye icon
 * toggles between masked and plain password text, and a delete icon clears the field. The
 * countdown timer is replaced on each code request and cancelled when the fragment is destroyed.
 */
package com.taldedor.sdk.ui.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.taldedor.sdk.manager.UserManager;
import com.taldedor.sdk.model.SmsCodeResponse;
import com.taldedor.sdk.net.HttpResponse;
import com.taldedor.sdk.protocol.GetSmsCodeTask;
import com.taldedor.sdk.protocol.SetpwdTask;
import com.taldedor.sdk.utils.ResIdManager;
import com.taldedor.sdk.utils.ToastUtil;

/**
 * 个人中心->设置密码
 */
public class UsercenterSetpwd extends UsercenterBase implements View.OnClickListener {

    private EditText mPwdEt;
    private EditText mSmsCodeEt;
    private Button mGetcodeBtn;
    private Button mSureBtn;
    private ImageView mDelete;
    private ImageView mEye;

    /**
     * True while the password is masked, so the first eye tap switches to plain text.
     */
    private boolean mShowpwd = true;

    /**
     * Countdown that keeps the code button disabled; at most one exists at a time.
     */
    private CountDownTimer mTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
         return  inflater.inflate(ResIdManager.getLayoutId(getActivity(),"pywx_fragment_setpwd_land"),container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view){
        mPwdEt = (EditText)view.findViewById(ResIdManager.getId(getActivity(),"pyw_et_phone"));
        mSmsCodeEt = (EditText)view.findViewById(ResIdManager.getId(getActivity(),"pyw_et_sms"));
        mGetcodeBtn = (Button)view.findViewById(ResIdManager.getId(getActivity(),"pyw_btn_sms"));
        mSureBtn = (Button)view.findViewById(ResIdManager.getId(getActivity(),"pyw_btn_ensure"));
        mDelete = (ImageView)view.findViewById(ResIdManager.getId(getActivity(),"pyw_iv_delete"));
        mEye = (ImageView)view.findViewById(ResIdManager.getId(getActivity(),"pywx_iv_eye"));

        mSureBtn.setOnClickListener(this);
        mGetcodeBtn.setOnClickListener(this);
        mDelete.setOnClickListener(this);
        mEye.setOnClickListener(this);

        mPwdEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The delete icon appears once text exists and is hidden again only by tapping it.
                if(s.length()>0){
                    mDelete.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if(v == mGetcodeBtn){
            getSmsCode();
        }else if(v == mEye){
            // HideReturnsTransformationMethod shows the text plainly, and the eyebi icon marks
            // that state.
            if(mShowpwd){
                mEye.setImageResource(ResIdManager.getDrawableId(getActivity(),"pywx_img_eyebi"));
                mPwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }else{
                mEye.setImageResource(ResIdManager.getDrawableId(getActivity(),"pywx_img_eyekai"));
                mPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Changing the transformation resets the cursor, so it is moved back to the end of the
            // text.
            mPwdEt.setSelection(mPwdEt.getText().toString().length());
            mShowpwd = !mShowpwd;
        }else if(v == mDelete){
            mDelete.setVisibility(View.GONE);
            mPwdEt.setText("");
        }else {
            hideSoftInput(getActivity());
            doNetwork();
        }
    }

    private void doNetwork(){
        String pwd = mPwdEt.getText().toString().trim();
        String code = mSmsCodeEt.getText().toString().trim();

        // Both checks use trimmed text, so whitespace-only input counts as empty.
        if(TextUtils.isEmpty(pwd)){
            ToastUtil.showMsg("请先填写密码");
            return;
        }

        if(TextUtils.isEmpty(code)){
            ToastUtil.showMsg("请先填写验证码");
            return;
        }
        // The progress shown here is hidden in the callback whether the request succeeds or fails.
        showProgress();
        new SetpwdTask(new HttpResponse()){
            @Override
            public void callback(HttpResponse res) {
                hideProgress();
                if(res.isOk()){
                     ToastUtil.showMsg("设置完成");
                }else{
                    ToastUtil.showMsg(res.getErrorMsg());
                 }
            }
        }.request(pwd,code);

    }

    /**
     * 获取验证码
     */
    private void getSmsCode(){
        // The phone number comes from the stored user, not from a field. The countdown starts
        // before the request, so the button locks even if sending fails, and the response is
        // ignored.
        String phone = UserManager.getInstance().getCurrentUserForSDK().getPhoneNo();
        startCountdown();
        new GetSmsCodeTask(new SmsCodeResponse()){
            @Override
            public void callback(SmsCodeResponse res) {

            }
        }.request(phone,"2");
    }

    private void startCountdown(){
        mGetcodeBtn.setClickable(false);
        // Cancels any earlier countdown so two timers never update the button together.
        removeTimer();
        // 60100 ms with 1000 ms ticks: the extra 100 ms keeps the first label at 60 (about 60100 /
        // 1000) instead of 59 when the first tick arrives slightly after start.
        mTimer = new CountDownTimer(60100, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mGetcodeBtn.setText("重新发送(" + millisUntilFinished / 1000 + ")");
            }

            @Override
            public void onFinish() {
                // The button becomes clickable again only here, after the full countdown.
                mGetcodeBtn.setClickable(true);
                mGetcodeBtn.setText("获取验证码");
            }
        };
        mTimer.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks from touching the button after the fragment is gone.
        removeTimer();

    }

    private void removeTimer(){
        if(mTimer != null){
            mTimer.cancel();
            mTimer = null;
        }
    }
}
