/*
 * Shows a checkout screen for one order, lets the user choose between two payment methods, creates
 * the order on confirm and loads the returned URL into a WebView that hands payment links to other
 * apps. The PayInfo from the launch intent is discounted in freshUI, marked with the chosen method
 * in onClick, then sent by startPay through CreateOrderTask. onCreate decrypts the link prefixes
 * that the WebView client matches against. The screen finishes when a launched app returns, an
 * order fails or the back view is tapped, and onDestroy then calls DialogHelper.afterPay.
 */
package com.taldedor.sdk.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.taldedor.framework.v4.FragmentActivity;
import com.taldedor.sdk.entity.PayInfo;
import com.taldedor.sdk.manager.DialogHelper;
import com.taldedor.sdk.manager.InitManager;
import com.taldedor.sdk.model.OrderResponse;
import com.taldedor.sdk.protocol.CreateOrderTask;
import com.taldedor.sdk.ui.dialog.CustomProgressDialog;
import com.taldedor.sdk.utils.AppUtil;
import com.taldedor.sdk.utils.DesUtils;
import com.taldedor.sdk.utils.ResIdManager;
import com.taldedor.sdk.utils.SDKPereferenceUtil;
import com.taldedor.sdk.utils.ToastUtil;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Map;

public class PCenterActivity extends FragmentActivity implements View.OnClickListener {

	private View mAliLayout, mWxLayout;
	private View mWxselected, mAliselected;
	private Button mSureBtn;
	private View mBack;
	private TextView mPayValueText;
	private WebView mWebView;
	private PayInfo mPayinfo;
	private static final int SDK_PAY_FLAG = 1;

	// 加密后的支付宝、微信支付链接头，在onCreate中解密
	private String aliPrex = "3d39d16cdfc8718b8f9dfd19afd7ceb159a9af05ec71b3f4";
	/**
	 * Both prefixes hold ciphertext until onCreate decrypts them; if decryption fails they keep
	 * it, and the link checks in initWeb compare against that.
	 */
	private String wxPrex = "117ab5295fe63fa94fff93c16f16bf5a5ac10a91c3a5f824";

	private TextView pyw_tv_design, pywx_tv_discount, pyw_tv_pay_money,
			pyw_tv_discount_money;
	private TextView time;
	private String time_expr;

	/**
	 * Discount as a 折 value, so 8 means paying 80% of the price; 0 means none was configured.
	 */
	private float discount = 0;

	protected CustomProgressDialog mProgress;
	private TextView mPhoneText;

	/**
	 * The dialog is created once and reused; calling again while it is shown does nothing.
	 */
	protected void showProgress() {
		if (mProgress == null) {
			mProgress = new CustomProgressDialog(this, "请稍后");
		}
		if (!mProgress.isShowing()) {
			mProgress.show();
		}
	}

	@SuppressWarnings("deprecation")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// Expects msg.obj to be a Map<String, String> of result fields.
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Log.d("px", "该笔订单是否真实支付成功，需要依赖服务端的异步通知。");
				} else {
					Log.d("px", "该笔订单真实的支付结果，需要依赖服务端的异步通知。");
				}
				// Both status branches end the same way: the dialog closes and the screen
				// finishes.
				hideProgress();
				finish();
			}
			}
		};
	};

	protected void hideProgress() {
		if (mProgress != null && mProgress.isShowing()) {

			mProgress.dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (AppUtil.isScreenLandscape(this)) {
			setContentView(ResIdManager.getLayoutId(this,
					"pywx_activity_pcenter"));
		} else {
			setContentView(ResIdManager.getLayoutId(this,
					"pywx_activity_pcenter_p"));
		}
		// Views must be bound before freshUI writes into them.
		initView();
		// The configured value is a percentage off: "15" gives (100 - 15) / 10 = 8.5, shown as
		// 8.5折. An empty value leaves discount at 0.
		if (!TextUtils.isEmpty(InitManager.getInstance().getDiscount())) {
			discount = (100 - Float.parseFloat(InitManager.getInstance()
					.getDiscount())) / 10;
		}
		// Passes the current time in seconds, not milliseconds.
		DialogHelper.getInstance().updatePayTime(
				(System.currentTimeMillis()) / 1000);
		// The keys must match those written in startPCenter, and freshUI reads mPayinfo straight
		// away.
		mPayinfo = (PayInfo) getIntent().getSerializableExtra("payInfo");
		time_expr = getIntent().getStringExtra("times");
		freshUI();

		DesUtils des = new DesUtils("YOUR_DES_KEY");// 自定义密钥
		try {
			// Decryption can run after freshUI because no URL loads until the confirm tap and the
			// order callback.
			aliPrex = des.decrypt(aliPrex);
			wxPrex = des.decrypt(wxPrex);
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showMsg("decode err");
		}

	}

	private void freshUI() {
		// Locale.US keeps a point as the decimal separator whatever the device locale is.
		NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
		// 保留两位小数点
		nf.setMaximumFractionDigits(2);
		nf.setGroupingUsed(false);
		// 如果不需要四舍五入，可以使用RoundingMode.DOWN
		nf.setRoundingMode(RoundingMode.HALF_UP);

		// Example: amount "50" with discount 8.5 gives pure_price 42.5, shown as ¥42.5 to pay and
		// - ¥7.5 off.
		float price = Float.parseFloat(mPayinfo.getAmount());
		float pure_price = discount * price / 10;
		// ".00" is appended to the raw amount string, so "50" shows as ¥50.00.
		mPayValueText.setText("¥" + mPayinfo.getAmount() + ".00");

		pyw_tv_design.setText("购买道具:充值-" + price + "元");

		// Both 0 (nothing configured) and 10 (a discount of "0") mean full price, and the amount
		// is left unchanged.
		if (discount == 0 || discount == 10) {
			pywx_tv_discount.setText("折扣:无");
			pyw_tv_discount_money.setText("- ¥0");
			pyw_tv_pay_money.setText("¥" + mPayinfo.getAmount());
		} else {
			pywx_tv_discount.setText("折扣:" + discount + "折");

			pyw_tv_pay_money.setText("¥" + nf.format(pure_price));
			pyw_tv_discount_money.setText("- ¥"
					+ nf.format(price - pure_price));
			// Overwrites the amount, so the order is created with the discounted price, written
			// without grouping separators and with a decimal point.
			mPayinfo.setAmount(nf.format(pure_price) + "");
		}

		// Only transtype "4" shows the expiry time passed in the "times" extra.
		if (InitManager.getInstance().getTranstype().equals("4")) {
			time.setVisibility(View.VISIBLE);
			time.setText("您的超级会员到期时间：" + time_expr);
		} else {
			time.setVisibility(View.GONE);
		}

		// Preselects the method saved by the last startPay: 3 selects ali and any other value
		// selects wx. Calling onClick directly also sets the PayInfo method without a tap.
		if (SDKPereferenceUtil.getPayMethod() == 3) {
			onClick(mAliLayout);
		} else {
			onClick(mWxLayout);
		}
	}

	private void initView() {

		mPayValueText = (TextView) findViewById(ResIdManager.getId(this,
				"pyw_tv_money"));

		pyw_tv_design = (TextView) findViewById(ResIdManager.getId(this,
				"pyw_tv_design"));
		pywx_tv_discount = (TextView) findViewById(ResIdManager.getId(this,
				"pywx_tv_discount"));
		pyw_tv_pay_money = (TextView) findViewById(ResIdManager.getId(this,
				"pyw_tv_pay_money"));
		time = (TextView) findViewById(ResIdManager.getId(this, "time"));
		pyw_tv_discount_money = (TextView) findViewById(ResIdManager.getId(
				this, "pyw_tv_discount_money"));

		mAliLayout = findViewById(ResIdManager
				.getId(this, "pyw_layout_ali"));
		mWxLayout = findViewById(ResIdManager
				.getId(this, "pyw_layout_wechat"));
		mSureBtn = (Button) findViewById(ResIdManager
				.getId(this, "pyw_btn_ensure"));

		mWxselected = findViewById(ResIdManager.getId(this,
				"pyw_iv_choice_wechat"));
		mAliselected = findViewById(ResIdManager.getId(this,
				"pyw_iv_choice_ali"));

		mBack = findViewById(ResIdManager.getId(this, "pyw_v_back"));

		mAliLayout.setOnClickListener(this);
		mWxLayout.setOnClickListener(this);
		mSureBtn.setOnClickListener(this);
		mBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Views are compared by reference. Method codes are "3" for ali and "2" for wx, the same
		// numbers startPay saves.
		if (mAliLayout == v) {
			mPayinfo.setPayMethod("3");
			mAliselected.setVisibility(View.VISIBLE);
			mAliLayout.setSelected(true);

			mWxselected.setVisibility(View.GONE);
			mWxLayout.setSelected(false);

		} else if (mWxLayout == v) {

			mPayinfo.setPayMethod("2");
			mAliselected.setVisibility(View.GONE);
			mAliLayout.setSelected(false);

			mWxselected.setVisibility(View.VISIBLE);
			mWxLayout.setSelected(true);
		} else if (mBack == v) {
			finish();
		} else {
			if (mPayinfo.getPayMethod() == null
					|| mPayinfo.getPayMethod().equals("")) {
				ToastUtil.showMsg("请选择一种方式");
				return;
			}
			startPay();
		}

	}

	private void startPay() {
		showProgress();
		// Saves the method so the next opening preselects it; the code must be numeric or parseInt
		// throws.
		SDKPereferenceUtil.setPayMethod(Integer.parseInt(mPayinfo
				.getPayMethod()));
		new CreateOrderTask(new OrderResponse()) {

			@Override
			public void callback(OrderResponse res) {
				// The dialog closes before branching. On success the screen stays open while the
				// URL loads.
				hideProgress();
				if (res.isOk()) {
					loadUrl(res.orderResult);

				} else {
					ToastUtil.showMsg(res.getErrorMsg());
					finish();
				}

			}
		}.request(mPayinfo, this);
	}

	/**
	 * Static entry point; the extra keys match those read in onCreate.
	 */
	public static void startPCenter(PayInfo payInfo, String times,
			Activity activity) {
		Intent it = new Intent(activity, PCenterActivity.class);
		it.putExtra("payInfo", payInfo);
		it.putExtra("times", times);
		activity.startActivity(it);

	}
	
	private void loadUrl(String orderResult) {
		
	
		// An ok response with an empty URL only shows a message, and the screen stays open.
		if (TextUtils.isEmpty(orderResult)) {
			hideProgress();
			ToastUtil.showMsg("订单生成有误");
		} else {

				initWeb();
				mWebView.loadUrl(orderResult);
		

		}
	}

	private void initWeb() {
		// The WebView is built once per activity and reused, with JavaScript on and caching off.
		if (mWebView == null) {
			mWebView = new WebView(this);
			WebSettings settings = mWebView.getSettings();
			settings.setJavaScriptEnabled(true);
			settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			mWebView.setWebViewClient(new WebViewClient() {

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Checks run in this order: the wx prefix must start the URL, the ali prefix
					// may appear anywhere, then startApp links. Returning true stops the WebView
					// from loading the link itself.
					if (url.startsWith(wxPrex)) {
						try {
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							intent.setData(Uri.parse(url));// 微信支付链接
							// Started for a result, so onActivityResult finishes this screen when
							// the user comes back.
							startActivityForResult(intent, 0);
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
							ToastUtil.showMsg("请检查是否已安装微信");
						}
						return true;
					}

					if (url.contains(aliPrex)) {
						try {
							Intent intent = new Intent(
									Intent.ACTION_VIEW,
									Uri.parse(url));
							startActivityForResult(intent, 0);// 跳转支付宝
						} catch (Exception e) {
							ToastUtil.showMsg("请检查是否已安装");
						}
						return true;
					}

					if (url.contains("platformapi/startApp")) {
						try {
							// The link is parsed as an intent URI. Adding BROWSABLE and clearing
							// the component means only activities that accept browser links can
							// take it. Unlike the other branches, this one finishes at once.
							Intent intent = Intent.parseUri(url,
									Intent.URI_INTENT_SCHEME);
							intent.addCategory(Intent.CATEGORY_BROWSABLE);
							intent.setComponent(null);
							startActivity(intent);
							finish();
						} catch (Exception e) {
							ToastUtil.showMsg("请检查是否已安装支付宝");

						}
						return true;
					}
					// Any other URL falls back to the WebView's default handling.
					return super.shouldOverrideUrlLoading(view, url);
				}

				// 7.0及以上通过WebResourceRequest取得url
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
					// The platform calls this overload only from API 24, so both overloads end in
					// the string version.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						return shouldOverrideUrlLoading(view, request.getUrl().toString());
					} else {
						return super.shouldOverrideUrlLoading(view, request);
					}
				}

				@Override
				public void onReceivedSslError(WebView view,
						SslErrorHandler handler, SslError error) {
					handler.cancel(); // Reject pages with invalid SSL certificates
				}
			});

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Finishes on any returning result, whatever the codes, so paying and cancelling both
		// close the screen.
		finish();
	}

	@Override
	protected void onDestroy() {
		hideProgress();
		if (mWebView != null) {
			// Destroyed and cleared so a repeated destroy path cannot reuse it.
			mWebView.destroy();
			mWebView = null;
		}

		// afterPay runs on every destroy, including order failures and the back view.
		DialogHelper.getInstance().afterPay();
		super.onDestroy();

	}
}
