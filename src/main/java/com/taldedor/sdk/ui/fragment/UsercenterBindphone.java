/*
 * Shows a form for binding a phone number to the current user, and once the bind succeeds it shows
 * a gift whose code can be copied to the clipboard. Requesting an SMS code starts a 60-second
 * countdown on the code button and sends the request. Confirming runs two requests in a chain: a
 * passport check, then the bind request using the check's result. Gift info is fetched on its own
 * when the view is created. The two flows share showGift and the gift layout, and mGiftcode links
 * the gift response to the claim button.
 */
package com.taldedor.sdk.ui.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldedor.sdk.manager.UserManager;
import com.taldedor.sdk.model.CheckPassportResponse;
import com.taldedor.sdk.model.GiftInfo;
import com.taldedor.sdk.model.SmsCodeResponse;
import com.taldedor.sdk.net.HttpResponse;
import com.taldedor.sdk.protocol.AccountBindPhoneTask;
import com.taldedor.sdk.protocol.CheckPassportTask;
import com.taldedor.sdk.protocol.GetGiftInfoTask;
import com.taldedor.sdk.protocol.GetSmsCodeTask;
import com.taldedor.sdk.ui.dialog.NormalTipsDialog;
import com.taldedor.sdk.utils.ImageLoader;
import com.taldedor.sdk.utils.ResIdManager;
import com.taldedor.sdk.utils.ToastUtil;

public class UsercenterBindphone extends UsercenterBase implements
		View.OnClickListener {

	private EditText mPhoneEt;
	private EditText mSmsCodeEt;
	private Button mGetcodeBtn;
	private Button mSureBtn;
	
	private TextView mGfitNameText;
	private TextView mDescText;
	private View mGiftLayout;
	/**
	 * Set true by a successful bind and also by freshGift itself; freshGift reads it before
	 * setting it, so there it reveals the layout only when the bind already succeeded.
	 */
	private boolean showGift=false;
	private ImageView mGifticon;
	private Button mGetGiftBtn;//领取礼包
	
	/**
	 * Stays null until an ok gift response arrives; both the claim button and copyCode2Board
	 * return early while it is null.
	 */
	private String mGiftcode;//礼包码
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(ResIdManager.getLayoutId(getActivity(), "pywx_fragment_bindphone_land"), container,false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		// The gift request does not wait for any bind, so its callback may run before or after the
		// bind callback.
		reqeusetGiftInfo();
	}

	private void initView(View view) {
		mPhoneEt = (EditText) view.findViewById(ResIdManager.getId(getActivity(), "pyw_et_phone"));
		mSmsCodeEt = (EditText) view.findViewById(ResIdManager.getId(getActivity(), "pyw_et_sms"));
		mGetcodeBtn = (Button) view.findViewById(ResIdManager.getId(getActivity(), "pyw_btn_sms"));
		mSureBtn = (Button) view.findViewById(ResIdManager.getId(getActivity(), "pyw_btn_ensure"));
		
		mGetGiftBtn=(Button)view.findViewById(ResIdManager.getId(getActivity(),"pyw_btn_getgift"));
		mGfitNameText=(TextView)view.findViewById(ResIdManager.getId(getActivity(), "pyw_tv_gift_name"));
		mDescText=(TextView)view.findViewById(ResIdManager.getId(getActivity(), "pyw_tv_desc"));
		mGifticon=(ImageView)view.findViewById(ResIdManager.getId(getActivity(), "pyw_iv_gift_icon"));
		
		mGiftLayout=view.findViewById(ResIdManager.getId(getActivity(), "pyw_layout_gift"));
		mSureBtn.setOnClickListener(this);
		mGetcodeBtn.setOnClickListener(this);
		mGetGiftBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v==mSureBtn){
			doBind();
		}else if(v==mGetcodeBtn){
			// Only emptiness is checked here; getSmsCode reads the field again itself.
			String phone=mPhoneEt.getText().toString().trim();
			if(TextUtils.isEmpty(phone)){
				ToastUtil.showMsg("请填写手机号");
				return;
			}
			// The countdown starts before the request; a failed request shows its error and frees
			// the button again.
			startCountdown();
			getSmsCode();
		}else if(v==mGetGiftBtn){
			// Without a gift code nothing can be copied, so the button is not marked claimed.
			if(mGiftcode==null){
				return;
			}
			copyCode2Board();
			mGetGiftBtn.setText("已领取");
			mGetGiftBtn.setClickable(false);
			mGetGiftBtn.setBackgroundResource(ResIdManager.getDrawableId(getActivity(), "pywx_shape_15radius_aaaaaa"));
		}
	}
	
	/**
	 * 获取验证码
	 */
	private void getSmsCode(){
		String phone=mPhoneEt.getText().toString().trim();
		GetSmsCodeTask task=new GetSmsCodeTask(new SmsCodeResponse()) {
			
			@Override
			public void callback(SmsCodeResponse res) {
				// Only failure is handled: on success the running countdown keeps the button
				// unclickable until onFinish.
				if(!res.isOk()){
					ToastUtil.showMsg(res.getErrorMsg());
					removeTimer();
					mGetcodeBtn.setClickable(true);
					mGetcodeBtn.setText("获取验证码");
				}
			}
		};
		task.request(phone,"3");
	}
	
	/**
	 * Holds at most one countdown: startCountdown cancels the previous one first, and onDestroy
	 * cancels it so no tick reaches the button afterwards.
	 */
	private CountDownTimer mTimer;
	private void removeTimer(){
		if(mTimer!=null){
			mTimer.cancel();
			mTimer=null;
		}
	}
	
	private void startCountdown() {
		mGetcodeBtn.setClickable(false);
		removeTimer();
		// The extra 100 ms makes the first tick show 60: about 60100 / 1000 = 60, whereas 60000
		// would give 59999 / 1000 = 59.
		mTimer = new CountDownTimer(60100, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				mGetcodeBtn.setText("重新发送("+ (millisUntilFinished / 1000) + ")");
			}

			@Override
			public void onFinish() {
				mGetcodeBtn.setClickable(true);
				mGetcodeBtn.setText("获取验证码");
			}
		};
		mTimer.start();
	}

	/**
	 * 绑定手机号
	 */
	private void doBind() {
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
		
		hideSoftInput(getActivity());
		showProgress();
		// The progress shown above is hidden by whichever callback ends the chain: the check on
		// failure, or the bind request on any result.
		startCheck(phone);
	}

	private void startCheck(String phone) {
		CheckPassportTask checkTask = new CheckPassportTask(
				new CheckPassportResponse()) {
			@Override
			public void callback(CheckPassportResponse res) {
				if (res.isOk()) {
					// The check's is_passport value is passed unchanged as the bind request's
					// flag.
					registerPassport(res.is_passport);
				} else {
					hideProgress();
					ToastUtil.showMsg(res.getErrorMsg());
				}
			}
		};
		checkTask.requsest(phone);
	}

	
	private void registerPassport(boolean isPassport){
		// The phone is read from the field again rather than passed in from startCheck, so this
		// uses the field's content when the check returns.
		final String phone=mPhoneEt.getText().toString().trim();
		AccountBindPhoneTask task=new AccountBindPhoneTask(new HttpResponse()) {
			
			@Override
			public void callback(HttpResponse res) {
				hideProgress();
				if(res.isOk()){
					// The phone that was sent is stored, whatever the field holds by now.
					UserManager.getInstance().getCurrentUserForSDK().setPhoneNo(phone);
					ToastUtil.showMsg("绑定成功");
					// Disabling confirm blocks a second bind, and the gift layout is shown here
					// even if gift info has not arrived yet.
					mSureBtn.setEnabled(false);
					mGiftLayout.setVisibility(View.VISIBLE);
					showGift=true;
					freshMainPage();
				}else{
					ToastUtil.showMsg(res.getErrorMsg());
				}
			}
		};
		task.request(phone,isPassport,mSmsCodeEt.getText().toString().trim());
	}
	
	/**
	 * 获取礼包信息
	 */
	private void reqeusetGiftInfo(){
		GetGiftInfoTask task=new GetGiftInfoTask(new GiftInfo()) {
			@Override
			public void callback(GiftInfo res) {
				freshGift(res);
			}
		};
		task.request();
	}
	
	private void freshGift(GiftInfo info){
		// On a failed gift response the layout stays as it is and mGiftcode stays null.
		if(!info.isOk()){
			return;
		}
		if(showGift){
			mGiftLayout.setVisibility(View.VISIBLE);
		}
		showGift=true;
		mGfitNameText.setText(info.gift_name);
		mDescText.setText(info.gift_info);
		mGiftcode=info.gift_code;
		// Loading the icon is the last step, so the name, description and code are already set
		// when the bitmap arrives.
		doInbackground(info.gift_icon);
	}
	
	/**
	 * The icon is fetched on a plain thread and only set on the UI thread, because views must not
	 * be touched off it. The activity is taken before the thread starts, since getActivity() is
	 * null once the fragment is gone.
	 */
	private void doInbackground(final String url){
		final Activity activity=getActivity();
		if(activity==null){
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap b=ImageLoader.getURLimage(activity, url);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mGifticon.setImageBitmap(b);
					}
				});
			}
		}).start();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		removeTimer();
	}
	
	private void copyCode2Board(){
		if(mGiftcode==null){
			return;
		}
		ClipboardManager clipboard =(ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE); 
		// "simple text" is only the clip's label; the gift code is the copied content.
		ClipData clip =	ClipData.newPlainText("simple text",mGiftcode);
		clipboard.setPrimaryClip(clip);
		// The dialog is shown only after the clip has been set, to confirm the copy.
		new NormalTipsDialog(getActivity()).show("温馨提示", "礼包码已复制\n请前往游戏福利大厅使用");
	}
	
	
	
}
