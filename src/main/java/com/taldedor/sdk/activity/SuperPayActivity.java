/*
 * Shows a discounted checkout screen with a countdown and runs a payment through the PayTask SDK.
 * startSuperPay passes the countdown length and a PayInfo as extras; onCreate reads them and the
 * configured discount, and initView shows the prices and starts the timer. Pressing confirm runs
 * SignAndPayTask, then GetDataRequest fetches the signed string, which doAliPay pays on a worker
 * thread before mHandler closes the screen. The remaining countdown in times is shared by the
 * timer, onDestroy and onFinish, which save it for the current user as a SuperUser.
 */
package com.taldedor.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.taldedor.framework.v4.FragmentActivity;
import com.taldedor.sdk.entity.PayInfo;
import com.taldedor.sdk.entity.SDKUser;
import com.taldedor.sdk.entity.SuperUser;
import com.taldedor.sdk.manager.InitManager;
import com.taldedor.sdk.manager.UserManager;
import com.taldedor.sdk.model.OrderResponse;
import com.taldedor.sdk.net.GetDataRequest;
import com.taldedor.sdk.net.RequestQueueManager;
import com.taldedor.sdk.protocol.SignAndPayTask;
import com.taldedor.sdk.ui.dialog.CustomProgressDialog;
import com.taldedor.sdk.ui.dialog.WebDialog;
import com.taldedor.sdk.ui.widget.BorderLabelTextView;
import com.taldedor.sdk.utils.AppUtil;
import com.taldedor.sdk.utils.ResIdManager;
import com.taldedor.sdk.utils.ToastUtil;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Map;

public class SuperPayActivity extends FragmentActivity implements View.OnClickListener {
    private View mBack;
    private TextView rule, rule1;
    private View mAliselected;
    private View mWxselected;
    private Button mSureBtn;

    // 记录时间
    private int time = 60 * 60 * 12 * 1000;
    private BorderLabelTextView h, m, s;
    private MyCountTime myCountTime;
    /**
     * Milliseconds left as of the latest tick; it stays 0 until the timer has ticked once.
     */
    private long times;
    private String aliPrex = "3d39d16cdfc8718b8f9dfd19afd7ceb159a9af05ec71b3f4";
    private String wxPrex = "117ab5295fe63fa94fff93c16f16bf5a5ac10a91c3a5f824";
    private PayInfo mPayinfo;

    private  TextView pywx_tv_discount,pyw_tv_pay_money,pyw_tv_discount_money;
    /**
     * Share of the price to pay, in tenths; 0 means no discount is configured.
     */
    private float discount = 0;
    private View mWxLayout;
    private TextView mPhoneText;
    private View mAliLayout;

    protected CustomProgressDialog mProgress;
    protected void showProgress() {
        if (mProgress == null) {
            mProgress = new CustomProgressDialog(this, "请稍后");
        }
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }

    private WebView mWebView;
    protected void hideProgress() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if(AppUtil.isScreenLandscape(this)){
            setContentView(ResIdManager.getLayoutId(this, "pywx_dialog_pay"));
        }else{
            setContentView(ResIdManager.getLayoutId(this, "pywx_dialog_pay_p"));
        }
        // The countdown length in milliseconds arrives as a decimal string; a missing or
        // non-numeric extra makes parseInt throw NumberFormatException.
        time =  Integer.parseInt( getIntent().getStringExtra("payInfo"));
        mPayinfo = (PayInfo) getIntent().getSerializableExtra("payInfoZ");

        if(!TextUtils.isEmpty(InitManager.getInstance().getDiscount())){
            // The configured value is read as a percent off, so "20" gives (100 - 20) / 10 = 8,
            // meaning pay 8/10 of the price; an empty value leaves 0.
            discount = (100-Float.parseFloat(InitManager.getInstance().getDiscount()))/10;
        }

        initView();
    }

    private TextView mPayValueText,pyw_tv_design;
    private void initView() {
        mPayValueText = (TextView) findViewById(ResIdManager.getId(this, "pyw_tv_money"));

        pyw_tv_design = (TextView) findViewById(ResIdManager.getId(this, "pyw_tv_design"));
        pywx_tv_discount = (TextView) findViewById(ResIdManager.getId(this, "pywx_tv_discount"));
        pyw_tv_pay_money = (TextView) findViewById(ResIdManager.getId(this, "pyw_tv_pay_money"));
        pyw_tv_discount_money  = (TextView) findViewById(ResIdManager.getId(this, "pyw_tv_discount_money"));
        NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US);
        numberFormat.setMaximumFractionDigits(2);
        numberFormat.setGroupingUsed(false);
        numberFormat.setRoundingMode(RoundingMode.HALF_UP);

        // The amount must be a numeric string, or parseFloat throws.
        float price = Float.parseFloat(mPayinfo .getAmount());
        // With price 30 and discount 8, pure_price is 30 * 8 / 10 = 24.
        float pure_price = (price*discount)/10;
        // The raw amount string gets ".00" appended, so "30" shows as "¥30.00".
        mPayValueText.setText("¥"+mPayinfo .getAmount()+".00");
        // Concatenating a float prints its decimal form, so 30 shows as "30.0".
        pyw_tv_design.setText("购买道具：充值-"+price+"元");
        // Both 0 (nothing configured) and 10 (nothing off) charge the full price and leave the
        // PayInfo amount untouched.
        if(discount == 0 || discount ==10){
            pyw_tv_discount_money.setText("- ¥0");
            pyw_tv_pay_money.setText("¥"+mPayinfo .getAmount());
        }else{
            pyw_tv_pay_money.setText("¥"+numberFormat.format(pure_price));
            // Continuing the example, 30 - 24 = 6 is shown as "- ¥6".
            pyw_tv_discount_money.setText("- ¥"+numberFormat.format(price-pure_price));
            // The amount later sent to SignAndPayTask is replaced by the discounted, at most
            // two-decimal value, written without grouping separators and with a decimal point.
            mPayinfo.setAmount(numberFormat.format(pure_price)+"");
        }


        rule = (TextView) findViewById(ResIdManager.getId(this, "rule"));
        rule1 = (TextView) findViewById(ResIdManager.getId(this, "rule1"));
        mSureBtn = (Button) findViewById(ResIdManager.getId(this, "pyw_btn_ensure"));
        mBack = findViewById(ResIdManager.getId(this, "pyw_v_back"));
        mSureBtn.setOnClickListener(this);
        mBack.setOnClickListener(this);
        rule.setOnClickListener(this);
        rule1.setOnClickListener(this);

        h = (BorderLabelTextView) findViewById(ResIdManager.getId(this, "h"));
        m = (BorderLabelTextView) findViewById(ResIdManager.getId(this, "m"));
        s = (BorderLabelTextView) findViewById(ResIdManager.getId(this, "s"));


// 构造CountDownTimer对象
        myCountTime = new MyCountTime(time, 1000);

// 开始倒计时
        myCountTime.start();

    }

    @Override
    public void onClick(View v) {
        if (v == mBack) {
            finish();
        } else if (v == mSureBtn) {
            // SignAndPayTask sends mPayinfo, which already holds the discounted amount set in
            // initView.
            new SignAndPayTask(new OrderResponse()) {

                @Override
                public void callback(OrderResponse res) {
                    hideProgress();
                    if (res.isOk()) {
                        // On success the order result feeds a second request whose string response
                        // is the signed order handed to doAliPay; network errors only show a
                        // toast.
                        GetDataRequest req = new GetDataRequest(res.orderResult, response -> {
                            doAliPay(response);
                        }, error -> {
                            ToastUtil.showMsg("网络错误");
                        });
                        RequestQueueManager.getInstance().addToRequestQueue(req);
                    } else {
                        ToastUtil.showMsg(res.getErrorMsg());
                    }
                }
            }.request(mPayinfo,this);
        } else if (v == rule) {
            showWeb("https://privacy.paysdk.example/202309/11858service.html");
        } else if (v == rule1) {
            showWeb("https://privacy.paysdk.example/202309/11858renew.html");
        }

    }

    private void showWeb(String url) {
        WebDialog dialog = new WebDialog(this, url);
        dialog.show();
    }

    /**
     * p is the countdown length in milliseconds as a decimal string, parsed back in onCreate.
     */
    public static void startSuperPay(PayInfo payInfo, String p, Activity ac) {
        Intent intent = new Intent(ac, SuperPayActivity.class);
        intent.putExtra("payInfo", p);
        intent.putExtra("payInfoZ", payInfo);
        ac.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saves the remaining milliseconds for the current user; if no tick has happened yet this
        // is "0".
        String tme = "" + times;
        SDKUser user = UserManager.getInstance().getCurrentUserForSDK();
        SuperUser ueser = new SuperUser(user.getUserName(), tme);
        ueser.save();
        // Cancelling stops further onTick calls, which would otherwise keep writing times and the
        // labels.
        if (myCountTime != null) {
            myCountTime.cancel();
            myCountTime = null;
        }
    }

    /**
     * 支付宝
     *
     * @param data 服务器返回的签名串
     */
    private void doAliPay(String data) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // payV2 blocks until the payment flow ends, so it runs on a new thread rather than
                // the UI thread.
                PayTask alipay = new PayTask(SuperPayActivity.this);
// 调用支付接口
                Map<String, String> result = alipay.payV2(data, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // The result map goes through mHandler so the activity is updated and finished on
                // the thread that created it.
                mHandler.sendMessage(msg);
            }

        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private static final int SDK_PAY_FLAG = 1;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
// 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Log.d("px","222 该笔订单是否真实支付成功，需要依赖服务端的异步通知。");
                    } else {
                        Log.d("px","333该笔订单真实的支付结果，需要依赖服务端的异步通知。");
                    }
                    hideProgress();
                    finish();
                    break;
                }
                default:
                    Log.d("px","111 该笔订单是否真实支付成功，需要依赖服务端的异步通知。");
                    break;
            }
        }
    };

    /**
     * Splits a second count into zero-padded hour, minute and second strings: 0 becomes "00", 1 to
     * 9 get a leading zero, and 10 or more are kept as is, so 360000 seconds gives "100", "00",
     * "00".
     */
    public String[] convertSeconds(long seconds) {
        String hStr = "", mStr = "", sStr = "";
        // For example, 3725 gives "01", "02", "05". Hours are not capped at two digits.
        long h = seconds / 3600;
        long m = (seconds % 3600) / 60;
        long s = (seconds % 60);

        if (h == 0) {
            hStr = "00";
        } else {
            if (h >= 10) {
                hStr = h + "";
            } else {
                hStr = "0" + h;
            }
        }

        if (m == 0) {
            mStr = "00";
        } else {
            if (m >= 10) {
                mStr = m + "";
            } else {
                mStr = "0" + m;
            }
        }

        if (s == 0) {
            sStr = "00";
        } else {
            if (s >= 10) {
                sStr = s + "";
            } else {
                sStr = "0" + s;
            }
        }

        return new String[]{hStr, mStr, sStr};
    }

    class MyCountTime extends CountDownTimer {

        public MyCountTime(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Kept so onDestroy can save how much time was left.
            times = millisUntilFinished;
            // Integer division drops the partial second, so 59999 ms shows as 00:00:59.
            String[] data = convertSeconds(millisUntilFinished / 1000);
            h.setText(data[0]);
            m.setText(data[1]);
            s.setText(data[2]);
        }

        @Override
        public void onFinish() {
            // 43200000 equals the field default 60 * 60 * 12 * 1000, so the saved countdown goes
            // back to a full 12 hours.
            String tme = "43200000";
            // onDestroy saves times again; without this it would overwrite the fresh countdown
            // with the last tick (under a second).
            times = Long.parseLong(tme);
            SDKUser user = UserManager.getInstance().getCurrentUserForSDK();
            SuperUser ueser = new SuperUser(user.getUserName(), tme);
            ueser.save();
        }
    }
}
