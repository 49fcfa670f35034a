/*
 * Lets the current user bind a phone number using an SMS code and then claim a gift code. The
 * constructor builds the views and starts fetching the gift details. The SMS button starts a
 * 60-second countdown and requests a code. The confirm button validates the input and asks the
 * server whether the number already has an account, then sends the bind request with that answer.
 * A successful bind records the number on the current SDK user and reveals the gift panel.
 * Claiming the gift copies its code to the clipboard and turns the confirm button into a close
 * button.
 */
package com.taldedor.sdk.ui.dialog;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldedor.framework.base.BaseDialog;
import com.taldedor.sdk.manager.UserManager;
import com.taldedor.sdk.model.CheckPassportResponse;
import com.taldedor.sdk.model.GiftInfo;
import com.taldedor.sdk.model.SmsCodeResponse;
import com.taldedor.sdk.net.HttpResponse;
import com.taldedor.sdk.protocol.AccountBindPhoneTask;
import com.taldedor.sdk.protocol.CheckPassportTask;
import com.taldedor.sdk.protocol.GetGiftInfoTask;
import com.taldedor.sdk.protocol.GetSmsCodeTask;
import com.taldedor.sdk.utils.ImageLoader;
import com.taldedor.sdk.utils.ResIdManager;
import com.taldedor.sdk.utils.ToastUtil;

public class BindphoneDialog extends BaseDialog implements View.OnClickListener{
	private EditText mPhoneEt;
	private EditText mSmsCodeEt;

	private Button mGetcodeBtn;

	private Button mSureBtn;
	
	private Button mGetGiftBtn;
	
	private TextView mGfitNameText;
	
	private TextView mDescText;
	
	private ImageView mGifticon;
	
	private View mGiftLayout;
	
	/**
	 * Resend countdown for the SMS button. removeTimer cancels and clears it, so at most one
	 * countdown runs.
	 */
	private CountDownTimer mTimer;
	/**
	 * Is false when the first successful gift response arrives, and true after it.
	 */
	private boolean showGift = false;
	private String mGiftcode;
	/**
	 * Set once the gift is claimed. From then on the confirm button dismisses the dialog instead
	 * of binding.
	 */
	private boolean closeAble = false;

	public BindphoneDialog(Activity context) {
		super(context, ResIdManager.getStyleId(context, "PYWTheme_Widget_Dialog"));
		initView();
	}
	private void initView() {
		setContentView(ResIdManager.getLayoutId(getContext(), "pywx_dialog_bind_phone"));
		mPhoneEt = (EditText) findViewById(ResIdManager.getId(getContext(), "pyw_et_phone"));
		mSmsCodeEt = (EditText) findViewById(ResIdManager.getId(getContext(), "pyw_et_sms"));

		mGetcodeBtn = (Button) findViewById(ResIdManager.getId(getContext(), "pyw_btn_sms"));

		mSureBtn = (Button) findViewById(ResIdManager.getId(getContext(), "pyw_btn_ensure"));
		
		mGetGiftBtn = (Button) findViewById(ResIdManager.getId(getContext(), "pyw_btn_getgift"));
		
		mGfitNameText = (TextView) findViewById(ResIdManager.getId(getContext(), "pyw_tv_gift_name"));

		mDescText = (TextView) findViewById(ResIdManager.getId(getContext(), "pyw_tv_desc"));
		
		mGifticon = (ImageView) findViewById(ResIdManager.getId(getContext(), "pyw_iv_gift_icon"));
		
		mGiftLayout = findViewById(ResIdManager.getId(getContext(), "pyw_layout_gift"));
		
		mSureBtn.setOnClickListener(this);
		mGetcodeBtn.setOnClickListener(this);
		mGetGiftBtn.setOnClickListener(this);
		// Gift details are fetched at construction, so the hidden panel is already filled when a
		// bind succeeds.
		reqeusetGiftInfo();
	}
	@Override
	public void onClick(View v) {
		if(v == mSureBtn) {
			if(closeAble) {
				dismiss();
			}else {
				doBind();
			}
		}else if(v == mGetcodeBtn) {
			String phone = mPhoneEt.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				ToastUtil.showMsg("请填写手机号");
				return;
			}
			// The countdown starts before the request is sent; a failed request shows its error
			// and frees the button again.
			startCountdown();
			getSmsCode();
		}else if(v == mGetGiftBtn) {
			copyCode2Board();
			// A successful bind disabled the confirm button. It is enabled again here, now
			// labelled 关闭, so it closes the dialog through the closeAble branch.
			closeAble = true;
			mSureBtn.setText("关闭");
			mSureBtn.setEnabled(true);
			mGetGiftBtn.setText("已领取");
			mGetGiftBtn.setClickable(false);//不可点击
			mGetGiftBtn.setBackgroundResource(ResIdManager.getDrawableId(getContext(), "pywx_shape_15radius_aaaaaa"));
		}
	}
	private void getSmsCode() {
		String phone = mPhoneEt.getText().toString().trim();
		new GetSmsCodeTask(new SmsCodeResponse()) {
			
			@Override
			public void callback(SmsCodeResponse res) {
				if(!res.isOk()) {
					ToastUtil.showMsg(res.getErrorMsg());
					// On failure the countdown is cancelled and the button is restored at once,
					// without waiting out the 60 seconds.
					removeTimer();
					mGetcodeBtn.setClickable(true);
					mGetcodeBtn.setText("获取验证码");
				}
			}
		}.request(phone,"3");
	}
	
	private void removeTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}
	private void startCountdown() {
		mGetcodeBtn.setClickable(false);
		removeTimer();
		// The timer runs 60100 ms with 1 s ticks. The extra 100 ms keeps the truncated first value
		// at 60 (60100/1000 = 60) even if a few milliseconds have already passed, so the label
		// starts at 重新发送(60).
		mTimer = new CountDownTimer(60100, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				mGetcodeBtn
						.setText("重新发送(" + millisUntilFinished / 1000 + ")");
			}

			@Override
			public void onFinish() {
				// Runs only if the timer was not cancelled. It frees the button for another
				// request.
				mGetcodeBtn.setClickable(true);
				mGetcodeBtn.setText("获取验证码");
			}
		};

		mTimer.start();
	}
	
	private void doBind(){
		String phone = mPhoneEt.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			ToastUtil.showMsg("请填写手机号");
			return;
		}
		String code = mSmsCodeEt.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			ToastUtil.showMsg("请填写验证码");
			return;
		}
		
		// Both fields are checked before any network call. The SMS code itself is sent only by
		// registerPassport.
		startCheck(phone);
	}
	
	private void startCheck(String phone){
		new CheckPassportTask(new CheckPassportResponse()) {
			
			@Override
			public void callback(CheckPassportResponse res) {
				// The bind step is chained inside this callback, so it runs only after the check
				// succeeds.
				if(res.isOk()) {
					//是否已有账号
					registerPassport(res.is_passport);
				}else {
					ToastUtil.showMsg(res.getErrorMsg());
				}
			}
		}.requsest(phone);
	}
	
	private void registerPassport(final boolean isPassport){
		// The phone number is read from the field again, so it reflects any edit made while the
		// check was pending.
		final String phone = mPhoneEt.getText().toString().trim();
		new AccountBindPhoneTask(new HttpResponse()) {
			
			@Override
			public void callback(HttpResponse res) {
				if(res.isOk()) {
					UserManager.getInstance().getCurrentUserForSDK().setPhoneNo(phone);
					ToastUtil.showMsg("绑定成功");
					// After binding, confirm stays disabled and both fields lose focus so the same
					// number cannot be resubmitted. Only claiming the gift enables the button
					// again.
					mSureBtn.setEnabled(false);
					mPhoneEt.setFocusable(false);
					mSmsCodeEt.setFocusable(false);
					mGiftLayout.setVisibility(View.VISIBLE);
				}else {
					ToastUtil.showMsg(res.getErrorMsg());
				}
			}
		}.request(phone, isPassport, mSmsCodeEt.getText().toString().trim());
	}
	
	private void reqeusetGiftInfo(){
		new GetGiftInfoTask(new GiftInfo()) {
			
			@Override
			public void callback(GiftInfo res) {
				freshGift(res);
			}
		}.request();
	}
	
	private void freshGift(GiftInfo info){
		if(!info.isOk()) {
			return;
		}
		// showGift is false on the first response, so the panel stays hidden here and is revealed
		// by a successful bind.
		if(showGift){
			mGiftLayout.setVisibility(View.VISIBLE);
		}
		showGift = true;
		mGfitNameText.setText(info.gift_name);
		mDescText.setText(info.gift_info);
		mGiftcode = info.gift_code;
		doInbackground(info.gift_icon);
	}

	private void doInbackground(final String url){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The download runs on a worker thread. The bitmap is applied on the owner
				// activity's UI thread, because views may only be changed there.
				final Bitmap bitmap = ImageLoader.getURLimage(getContext(), url);
				getOwnerActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						mGifticon.setImageBitmap(bitmap);
					}
				});
			}
		}).start();
	}
	
	@Override
	public void dismiss() {
		// Cancelling the timer stops ticks from updating the button after the dialog has closed.
		removeTimer();
		super.dismiss();
	}
	
	private void copyCode2Board(){
		// When the server sent no gift code, nothing is copied and no tip appears, although the
		// click handler still marks the gift as claimed.
		if(mGiftcode == null ) {
			return;
		}
		ClipboardManager clipboard = (ClipboardManager) getContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("simple text", mGiftcode);
        clipboard.setPrimaryClip(clip);
        new NormalTipsDialog(getOwnerActivity()).show("温馨提示", "礼包码已复制\n请前往游戏福利大厅使用");
	}
}
