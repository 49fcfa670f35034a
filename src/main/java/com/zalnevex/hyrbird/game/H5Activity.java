package com.zalnevex.hyrbird.game;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class H5Activity extends Activity {
    private WebView mWebview;
    /**
     * True only after a payment handoff started without throwing; onRestart uses it to close the
     * page once the user comes back.
     */
    private boolean isPay;
    /**
     * FINISH is the result code of every setResult here; REQ is the request code callers receive
     * it under.
     */
    public static final int FINISH = 16;
    public static final int REQ = 17;
    private String orderID = "orderid";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id is resolved by resource name in the app's own package, so the layout must exist
        // under the name activity_h5.
        setContentView(getId("activity_h5", "layout"));
        init();
        isPay = false;
    }

    private void init() {
        //获取intent数据
        String url = getIntent().getStringExtra("url");
        //找到控件
        mWebview = (WebView) findViewById(getId("pyw_webview","id"));
        // Gives the same result as system back with no history, but skips any web history.
        findViewById(getId("pyw_back","id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("orderID", orderID);
                setResult(FINISH, intent);
                finish();
            }
        });

        //设置webview
        WebSettings settings = mWebview.getSettings();
        //能够执行js
        settings.setJavaScriptEnabled(true);
        //关闭缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        mWebview.setWebViewClient(new WebViewClient() {
            /**
             * url重定向时(即点击超链接时)会先经过这个回掉我们可以在这里检测比如url里面是否包含可以跳转的信息像支付宝客户端的包等
             * @param view WebView
             * @param url 即将要重定向的url
             * @return  false代表不拦截WebView根据普通超链接方式进行加载不做过多修改，
             *          true代表拦截WebView不再进行相关处理需要我们自行进行处理
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("px", "url:"+url);
                if (url.startsWith("weixin://wap/pay?") || url.startsWith("weixin://")) {
                    try {
                        orderID = "weixinpay";
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        // Only reached when startActivity did not throw. Otherwise the catch
                        // clears the flag, so onRestart will not close the page.
                        isPay = true;
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        showMsg("请检查是否已安装新版微信");
                        isPay = false;
                    }
                    return true;
                } else if (url.startsWith("mqqwpa://im/chat")) {  //打开QQ聊天页面
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "请安装QQ", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                } else  if (url.startsWith("intent:")) {
                    String alipayUrl = url.replace( "intent", "alipays");
                    if (alipayUrl.contains("#Intent;scheme=alipays;package=com.eg.android.AlipayGphone;end")) {
                        alipayUrl = alipayUrl.replace("#Intent;scheme=alipays;package=com.eg.android.AlipayGphone;end", "");
                    }
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(alipayUrl));
                        startActivity(intent);
                        isPay = true;
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        showMsg("请检查是否已安装新版支付宝");
                        isPay = false;
                    }
                    return true;
                } else if (url.contains("alipays://platformapi") || url.contains("alipay://alipayclient")) {
                        orderID = "alipays";
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                            isPay = true;
                        } catch (Exception e) {
                            isPay = false;
                            showMsg("请检查是否已安装新版支付宝");
                        }
                    return true;

                }
                // All other URLs fall through to the default handling and load in the WebView.
                return super.shouldOverrideUrlLoading(view,url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                //android 24+
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // From Android N, the request form delegates to the string form, so both
                    // callbacks share one set of rules.
                    return shouldOverrideUrlLoading(view, request.getUrl().toString());
                }
                return super.shouldOverrideUrlLoading(view,request);
            }

            @Override//证书错误时停止加载
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load, so the page stays blank instead of
                // proceeding.
                handler.cancel();
            }

        });
        //加载url
        mWebview.loadUrl(url);


    }


    private void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs when the activity returns from being stopped, for example after the
        // payment app closes. This result carries no intent, so the caller gets no orderID on this
        // path.
        if (isPay) {
            setResult(FINISH);
            finish();
        }

    }

    @Override
    public void onBackPressed() {
        // Back first steps through the page's own history and only leaves the activity once there
        // is none.
        if(mWebview != null && mWebview.canGoBack()){
            mWebview.goBack();
        }else{
            Intent intent = new Intent();
            intent.putExtra("orderID", orderID);
            setResult(FINISH, intent);
            super.onBackPressed();

        }
    }
    /**
     * Returns 0 when no resource of that name and kind exists, after printing a stack trace.
     * Callers then receive 0 as the id.
     */
    public int getId(String resName,String kindStr){
        int id=0;
        try {
            id = getResources().getIdentifier(resName,kindStr,getPackageName());
            if(id ==0){
                throw new Exception("can not find resources id");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getResources().getIdentifier(resName,kindStr,getPackageName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("px", "H5act onActivityResult :"+data.getDataString());
    }

    /**
     * Convenience overload that passes an empty back string.
     */
    public static void startH5ActivityForResult(Activity context, String url) {
        startH5ActivityForResult(context, url, "");
    }

    public static void startH5ActivityForResult(Activity context, String url, String back) {

        Intent intent = new Intent(context, H5Activity.class);
        intent.putExtra("url", url);
        // The caller's onActivityResult sees requestCode REQ and resultCode FINISH.
        context.startActivityForResult(intent, REQ);

    }
}
