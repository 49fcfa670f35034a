/*
 * Hosts a web game in a Tencent X5 WebView. onCreate sets up a fullscreen window and a system
 * WebView that shows a local splash page. It also sets up the X5 WebView and bridges it to the
 * PYWH5Plamform singleton. getUrl then asks each entry of host in turn for an encrypted address
 * file. It Base64-decodes and AES-decrypts the reply, hands the first query value to the platform,
 * and loads the result. Each failure is reported through uploadErro and moves on to the next host
 * until the list runs out. Lifecycle calls are forwarded to the platform, and onStop starts a
 * timer whose finish asks the page to exit.
 */
package com.zalnevex.hyrbird.game;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.taldedor.framework.http.PYWHttpURLConnection;
import com.taldedor.sdk.utils.AppUtil;
import com.taldedor.sdk.utils.DesUtils;
import com.taldedor.sdk.utils.NetWorkUtil;
import com.taldedor.sdk.web.PYWH5Plamform;
import com.taldedor.sdk.web.interfaces.HybridCallback;
import com.zalnevex.hyrbird.x5.MyX5Client;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class X5MainActivity extends Activity implements BgCountDownTImer.ITimerCallback,HybridCallback,IOnOverrideUrlloading {
    /**
     * Filled once by initChannelInfo from AppUtils.getChannel and sent with every error report;
     * until then both are empty strings.
     */
    public static String PROMO_CODE = "";
    public static String PROMO_CHANNEL = "";
    private AudioManager audioManager;
    private WebView mWebview;
    PYWH5Plamform mPYWH5Plamform;
    private RelativeLayout root;

    private String orderId;
    ProgressDialog mProgressDialog;
    TwoBallRotationProgressBar progressBar;

    private Activity instance;
    /**
     * Base URLs tried in order by getUrl; getUrlBase appends the game key file name to the entry
     * chosen by index. onCreate replaces the list with the "host" intent extra when that extra is
     * present.
     */
    private String[] host = {"https://g1.alpha-games.example/iosUrl/", "https://g1.beta-games.example/iosUrl/", "https://g2.alpha-games.example/iosUrl/"};
    /**
     * Index of the next host to ask. getUrl increments it before the request completes, so inside
     * a callback index >= host.length means the last host has already been used.
     */
    int index = 0;
    /**
     * The game URL last passed to loadUrl; onLogout reloads it.
     */
    private String mUrl;
    /**
     * Set from a decrypted constant in init and loaded by close() after a recharge screen
     * finishes; it stays null if decryption throws.
     */
    private String url;

    /**
     * The system WebView that shows the splash page; showMask removes it from the layout and sets
     * this to null.
     */
    private android.webkit.WebView webView;
    /**
     * 5 * 60 * 1000 = 300000 ms, the time the activity may stay stopped before onCountFinish runs.
     */
    private static final long BACKGROUND_EXIT_MILLIS = 5 * 60 * 1000;
    /**
     * Created and started in onStop, cancelled and cleared in onStart, so at most one countdown
     * exists per stop.
     */
    private BgCountDownTImer bgTimer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Resources are looked up by name through getId, which yields 0 and logs when a name is
        // absent from this package.
        setContentView(getId("activity_x5_main","layout"));

        // Applied only on API 28+ and when the manifest meta-data SUPPORT_SHORT_EDGES is a string
        // exactly equal to "1a". Putting the literal first keeps a null from getMetaValue from
        // throwing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && "1a".equals(getMetaValue(this,"SUPPORT_SHORT_EDGES"))) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;// 设置短边靠近屏幕边沿的模式，便于适配刘海屏手机
            getWindow().setAttributes(lp);
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        instance = this;
        AndroidBug5497Workaround.assistActivity(this);
        String hostExtra = getIntent().getStringExtra("host");
        // The extra is split on commas with no trimming, so "a/,b/" gives two hosts. This must
        // happen before getUrl, because getUrlBase indexes into host.
        if (!TextUtils.isEmpty(hostExtra)) host = hostExtra.split(",");
        // init must run first so that mWebview and mPYWH5Plamform exist when the asynchronous
        // reply calls parseUrlParam and loadUrl.
        init();
        getUrl();
    }

    /**
     * Reads a string meta-data entry from the application manifest. It returns null for null
     * arguments, an unknown package, no meta-data bundle, a missing key, or a value stored as a
     * non-string type such as an integer.
     */
    public String getMetaValue(Context context, String metaKey) {
        if (context == null || metaKey == null) {
            return null;
        }
        String value = null;
        try {
            ApplicationInfo applicationInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (null != applicationInfo) {
                Bundle bundle = applicationInfo.metaData;
                if (null != bundle) {
                    value = bundle.getString(metaKey);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("px", "e");
        }
        return value;
    }
    private void init() {
        // Channel data is read first so PROMO_CODE and PROMO_CHANNEL are set before any error
        // report can be built.
        initChannelInfo();
        root = findViewById(getId("root","id"));
        mWebview = findViewById(getId("pyw_webview","id"));
        webView = findViewById(getId("pyw_webview2","id"));
        progressBar = findViewById(getId("pyw_progress","id"));
        // The splash WebView uses MyClient so its background image is served from the app's
        // assets.
        webView.setWebViewClient(new MyClient());
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(false);// 禁用缩放控制按钮
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT );
        settings.setDomStorageEnabled(true);

        // The local splash page stays visible while the game address is fetched; showMask later
        // removes it.
        webView.loadUrl("file:///android_asset/index.html");
        initWebSetting();
        // The platform singleton is configured and passed this activity as its HybridCallback, so
        // platform events such as showMask and onLogout arrive here. It is exposed to the page's
        // JavaScript as "AndroidTaldeDor".
        mPYWH5Plamform = PYWH5Plamform.getInstance(this);
        mPYWH5Plamform.setDepartmentCode("2");
        mPYWH5Plamform.reset();
        mPYWH5Plamform.setHybridCall(this);
        mWebview.addJavascriptInterface(mPYWH5Plamform, "AndroidTaldeDor");
        mWebview.setWebViewClient(new MyX5Client(this,this));
        doNavigationConfig();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Third-party cookies are accepted on API 21+. Mixed HTTP content inside HTTPS pages
            // is blocked.
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebview, true);
            mWebview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        try {
            // Any exception is only printed; url then stays null and close() passes that null to
            // loadUrl.
            url = new DesUtils().decrypt("d623ff3d1766c218ea12fefe2937e67f1ddc190ac541f9b17b5faf80c89a9ffe89aae147727f55e628b34a1cda4bac9e");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void initWebSetting() {
        //腾讯内核的优化
        Map<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        // The TBS loader options are handed to QbSdk before the X5 WebView's settings are changed.
        QbSdk.initTbsSettings(map);

        com.tencent.smtt.sdk.WebSettings webSettings = mWebview.getSettings();
        webSettings.setSupportZoom(false);// 禁用缩放控制按钮
        webSettings.setJavaScriptEnabled(true);// 允许JS执行
        webSettings.setAllowFileAccess(true);// 允许访问文件

        webSettings.setUseWideViewPort(true);//设置此属性，可任意比例缩放
        webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);// 设置使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT );

        // Lets game audio and video start without a tap. File URLs may read other files and any
        // origin.
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setAllowUniversalAccessFromFileURLs(true);
        String agent = webSettings.getUserAgentString();
        // Appends " is_app_android_3" to the X5 default user agent rather than replacing it.
        webSettings.setUserAgentString(agent + " is_app_android_3");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口
        webSettings.setDomStorageEnabled(true);

        mWebview.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                // Progress can reach 100 more than once. Each call queues a delayed task, but
                // showMask's null check makes every task after the first do nothing.
                if (newProgress == 100){
                    showMask();
                }
            }
        });
    }

    private void getUrl() {
        // The current index is used before it is incremented. With three hosts, the first call
        // asks host[0] and leaves index at 1.
        String httpUrl = getUrlBase(index);
        String url = PYWHttpURLConnection.resolve(httpUrl);
        ++index;
        OkHttpClient okHttpClient=new OkHttpClient();
        final Request request=new Request.Builder().url(url).build();
        final Call call=okHttpClient.newCall(request);
        // A weak reference keeps the queued callback from holding a destroyed activity. If the
        // activity is gone, errors are still uploaded but no retry or message follows.
        WeakReference<X5MainActivity> wr = new WeakReference<>(this);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // The failure is reported on the OkHttp callback thread before any UI work is
                // posted.
                uploadErro(e.getMessage(),httpUrl);
                if (wr.get() != null) {
                    wr.get().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                            // Each failure starts the next attempt on the UI thread. With three
                            // hosts, the third failure leaves index at 3 and shows a toast instead
                            // of retrying.
                            if (index >= host.length) {
                                showMsg("获取游戏地址异常");
                            } else {
                                getUrl();
                            }
                        }
                    });
                }
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // Nothing is done if the activity has been collected while the request was in
                // flight.
                if (wr.get() == null) {
                    Log.e("PYW", "wr get null");
                    return;
                }
                if (response.body() != null) {
                    byte[] encrypted;
                    try {
                        // The HTTP status is not checked. An error page whose body is not valid
                        // Base64 ends up in the retry branch below.
                        encrypted = Base64.decode(response.body().bytes(), Base64.DEFAULT);
                    } catch (IllegalArgumentException e) {
                        encrypted = null; // not Base64: aesDecrypt gives null, and the next host is tried
                    }
                    // A null result from aesDecrypt selects the branch that reports the response
                    // and tries the next host.
                    final byte[] buffer = AppUtils.aesDecrypt(encrypted);
                    if (buffer != null) {
                        // Every NUL character is removed, including zero bytes left after the
                        // decrypted text, so the URL string ends with its last real character.
                        final String parsed = new String(buffer).replaceAll("\0","");
                        // Called on the callback thread before the load is posted, so the platform
                        // key is set before the page starts loading.
                        parseUrlParam(parsed);
                        wr.get().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                wr.get().hideProgress();
                                loadUrl(parsed);
                            }
                        });
                    } else {
                        wr.get().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // response.toString() describes the HTTP response, which is sent
                                // as the error text.
                                uploadErro(response.toString(),httpUrl);
                                hideProgress();
                                if (index >= host.length) {
                                    showMsg("获取游戏地址异常");
                                } else {
                                    getUrl();
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Builds the JSON report and passes its bytes through AppUtil.encode. It turns the result into
     * a string with ISO-8859-1, one char per byte, then URL-encodes it and posts it on a new
     * thread. Any exception is only logged. It is called from both the OkHttp thread and the UI
     * thread.
     */
    private void uploadErro(final String http_response, final String host) {
        final String game_key = getGameKey();
        String data = getData( http_response,  host,  game_key);
        try {
            String encoded = new String(AppUtil.encode(data.getBytes()),"ISO-8859-1");
            String errorCollectData = URLEncoder.encode(encoded,"ISO-8859-1");
            doUpload(errorCollectData);
        } catch (Exception e) {
            Log.d("px","Exception:" + e.getMessage());
        }

    }

    /**
     * The network call runs on its own thread because it blocks. An empty payload is not sent, and
     * an IOException is only printed.
     */
    private void doUpload(final String errorCollectData) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(errorCollectData)) {
                    StringBuilder sBuilder = new StringBuilder(errorCollectData);
                    try {
                        PYWHttpURLConnection.getInstance().postRequest("https://dt.alpha-games.example/Sdk/sdkGameCrashDataCollect", sBuilder);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Objects.requireNonNull throws NullPointerException, not JSONException, when package info is
     * null. That escapes here and is caught and logged by uploadErro. A JSONException instead
     * yields "".
     */
    private String getData(String http_response, String host, String game_key) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("event", "gamelinkdomain");
            jsonObject.put("packageid", Objects.requireNonNull(AppUtil.getPackageInfo(this)).packageName);
            jsonObject.put("gamekey", game_key);
            jsonObject.put("model", Build.MODEL);
            jsonObject.put("host", host);
            jsonObject.put("http_response", http_response);
            jsonObject.put("promo_channel", PROMO_CHANNEL);
            jsonObject.put("promo_code", PROMO_CODE);
            jsonObject.put("dns", PingUtil.getDns());
            jsonObject.put("net_type", NetWorkUtil.getNetworkType(this));
            jsonObject.put("gateway", PingUtil.getGateway(this));
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * For host[i] + key "abc" with an extra1 string "x", the result is host[i] + "abc-x.txt";
     * without an extra1 resource it is host[i] + "abc.txt". Callers must keep index below
     * host.length.
     */
    private String getUrlBase(int index) {
        String httpUrl = host[index];
        String key = getGameKey();
        int extra1_id = getId("extra1","string");
        String urlBase;
        if (extra1_id > 0) {
            String extra = getString(extra1_id);
            urlBase = httpUrl + key + "-" + extra + ".txt";
        } else {
            urlBase = httpUrl + key + ".txt";
        }
        return urlBase;
    }

    /**
     * A non-empty "gamekey" intent extra takes precedence over the pyw_gamekey string resource.
     */
    private String getGameKey() {
        String key = getIntent().getStringExtra("gamekey");
        return TextUtils.isEmpty(key) ? getString(getId("pyw_gamekey","string")) : key;
    }

    /**
     * Takes the value of the first query parameter as the platform key, but only when the query
     * has at least two parameters. "g?k=v1&t=2" sets "v1", while "g?k=v1" or a URL without '?'
     * sets nothing. "k=a=b" gives "a".
     */
    private void parseUrlParam(String gameUrl) {
        String[] urlParts = gameUrl.split("\\?");
        if (urlParts.length < 2) {
            return;
        }
        String[] params = urlParts[1].split("&");
        if (params.length < 2) {
            return;
        }
        String[] firstParam = params[0].split("=");
        if (firstParam.length < 2) {
            return;
        }
        String key = firstParam[1];
        mPYWH5Plamform.setKey(key);
    }

    /**
     * The URL is remembered in mUrl before loading so onLogout can reload the same game.
     */
    private void loadUrl(String url) {
        if (mWebview != null) {
            mUrl = url;
            mWebview.loadUrl(url);
            setChannelMessage();
        } else {
            Toast.makeText(this,"控件加载有误",Toast.LENGTH_SHORT).show();
        }
    }

    private void showMsg(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    private void setChannelMessage() {
    }


    /**
     * Posts a JSON body with uniqueid, appid and pkgname asynchronously, and ignores both success
     * and failure. A JSONException is printed, and whatever fields were added are still sent.
     */
    private void uploadToClient(String id) {
        final String url = "http://dt.beta-games.example/ApiToutiao/activateLog";
        OkHttpClient mOkHttpClient = new OkHttpClient();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uniqueid", id);
            jsonObject.put("appid", "YOUR_APP_ID");
            jsonObject.put("pkgname", "com.example.game");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, jsonObject.toString());
        final Request request = new Request.Builder().url(url).post(body).build();
        Call call=mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) {

            }
        });
    }

    /**
     * Whenever the navigation bar becomes visible again, the SYSTEM_UI_FLAG_HIDE_NAVIGATION bit is
     * clear, so the immersive flags are reapplied.
     */
    private void doNavigationConfig() {
        View decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(
                new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        // Note that system bars will only be "visible" if none of the
                        // LOW_PROFILE, HIDE_NAVIGATION, or FULLSCREEN flags are set.
                        if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                            hideNavKey(X5MainActivity.this);
                        }
                    }
                });
    }

    /**
     * Below KitKat only the navigation bar is hidden. From KitKat on, the layout flags keep
     * content sized as fullscreen, and IMMERSIVE_STICKY lets bars reappear briefly after a swipe.
     * The context must be an Activity, because it is cast.
     */
    public void hideNavKey(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            ((Activity) context).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else {
            View v = ((Activity) context).getWindow().getDecorView();
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            v.setSystemUiVisibility(flags);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on every focus change, such as when a dialog or toast closes, so the bars stay
        // hidden.
        hideNavKey(this);
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Returns 0 when the name is missing. getUrlBase relies on this with its extra1_id > 0 test.
     */
    public int getId(String id, String type) {
        int result = getResources().getIdentifier(id, type, getPackageName());
        if (result == 0) {
            Log.i("PYW", "can not find id："+id);
        }
        return result;
    }

    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        }
        mProgressDialog.show();
    }

    /**
     * Does nothing when the dialog was never created or is not showing, so failure paths may call
     * it freely.
     */
    private void hideProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Element 0 is the promo code and element 1 the channel. A one-element array sets only the
     * code, and a null result leaves both empty.
     */
    private void initChannelInfo() {
        String[] channelInfo = AppUtils.getChannel(this);
        if (channelInfo != null) {
            if (channelInfo.length >= 2) {
                PROMO_CHANNEL = channelInfo[1];
            }
            PROMO_CODE = channelInfo[0];
        }
    }

    /**
     * Both overloads are needed: the String form is the older WebView callback and the
     * WebResourceRequest form the newer one. Any URL containing "background-img.jpg" is answered
     * with the asset pyw_game_bg.jpg. If opening the asset fails, the response carries a null
     * stream.
     */
    private class MyClient extends WebViewClient {

        @Override
        public WebResourceResponse shouldInterceptRequest(android.webkit.WebView view, String url) {
            if (url.contains("background-img.jpg")) {
                InputStream is = null;
                try {
                    is = getApplicationContext().getAssets().open("pyw_game_bg.jpg");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return new WebResourceResponse("image/jpg", "utf-8", is);
            }
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(android.webkit.WebView view, WebResourceRequest request) {
            if (request.getUrl().toString().contains("background-img.jpg")) {
                InputStream is = null;
                try {
                    is = getApplicationContext().getAssets().open("pyw_game_bg.jpg");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return new WebResourceResponse("image/jpg", "utf-8", is);
            }
            return super.shouldInterceptRequest(view, request);
        }
    }

    @Override
    public void onCountFinish() {
        if (mWebview != null) {
            mWebview.loadUrl("javascript:window.H5Sdk.isExit()");
        }
    }

    @Override
    public void onLogout() {
        if (mWebview != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebview.loadUrl(mUrl);
                }
            });

        }
    }

    @Override
    public void showMask() {
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    webView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    root.removeView(webView);
                    root.removeView(progressBar);
                    webView = null;
                }
            }
        },1800);

    }

    @Override
    public void showAppFloatView() {
    }

    @Override
    public void showWarnning(String warnningType) {
    }

    @Override
    public void noWarnning() {
    }

    /**
     * 0x11 is 17; onActivityResult treats a FINISH result with this code as the end of a recharge.
     */
    private static final int REQUEST_RECHARGE = 0x11;

    @Override
    public void shouldOverrideUrlLoading(String url, int type,String orderID) {
        // The order id is kept from every call. The QQGROUP type goes to AppUtils.joinQQGroup,
        // with a toast if that returns false. Any other type opens the URL in H5Activity for a
        // result.
        orderId = orderID;
        if (type == QQGROUP) {
            boolean result = AppUtils.joinQQGroup(this,url);
            if (!result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showMsg("请先安装qq");
                    }
                });

            }
        } else {
            H5Activity.startH5ActivityForResult(this,url);
        }

    }

    @Override
    public void webViewLoad(final String url) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebview.loadUrl(url);
            }
        });
    }

    private void close() {
        // Reloads the url decrypted in init; does nothing while mWebview is null.
        if (mWebview != null) {
            mWebview.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // When the platform reports it is initialised, it handles exit itself; otherwise an
        // ExitDialog confirms before the activity finishes.
        if (mPYWH5Plamform.isInit()) {
            mPYWH5Plamform.exitOnly();
        } else {
            final ExitDialog dialog=new ExitDialog(X5MainActivity.this,new ExitCall() {

                @Override

                public void onExit() {

                    X5MainActivity.this.finish();

                }
            });
            dialog.show();
        }

    }

    @Override
    protected void onDestroy() {
        if(mPYWH5Plamform != null){
            mPYWH5Plamform.onDestroy();
            mPYWH5Plamform = null;
        }
        super.onDestroy();
        // After the platform cleanup and super.onDestroy, the whole process is ended rather than
        // just this activity.
        System.exit(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A recharge screen returning FINISH triggers close(). Every result, matched or not, is
        // also forwarded to the platform.
        if (requestCode == REQUEST_RECHARGE) {
            if (resultCode == H5Activity.FINISH) {
                close();
            }
        }
        if(mPYWH5Plamform != null){
            mPYWH5Plamform.onActivityResult(requestCode,resultCode,data);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Returning within five minutes cancels the pending exit countdown.
        if (bgTimer != null) {
            bgTimer.cancel();
            bgTimer = null;
        }
        if (mPYWH5Plamform!= null) {
            mPYWH5Plamform.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs only after onPause has set audioManager. It changes the music stream by 100, gives
        // up the focus requested there, and clears the field so this block runs once per pause.
        if (audioManager != null) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC , 100, 0);
            audioManager.abandonAudioFocus(listener);
            audioManager = null;
        }
        if(mPYWH5Plamform != null){
            mPYWH5Plamform.onResume();
        }
    }

    /**
     * Kept as a field so onResume abandons focus with the same listener instance used in the
     * request.
     */
    private AudioManager.OnAudioFocusChangeListener listener;
    @Override
    protected void onPause() {
        super.onPause();
        // Each pause takes the audio service and a new no-op listener. It requests transient focus
        // for the music stream and changes that stream by -100 only if the focus request is
        // granted.
        audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        listener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {

            }
        };
        int result = audioManager.requestAudioFocus(listener,
                //申请音频焦点
                AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC , -100, 0);
        }
        if(mPYWH5Plamform != null){
            mPYWH5Plamform.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Cookies are written to storage on stop so a session survives the process being
            // killed.
            CookieManager.getInstance().flush();
        }
        if(mPYWH5Plamform != null){
            mPYWH5Plamform.onStop();
        }
        // Counts down 300000 ms with 1000 ms ticks; onStart cancels it, otherwise onCountFinish
        // runs.
        bgTimer = new BgCountDownTImer(BACKGROUND_EXIT_MILLIS, 1000, this);
        bgTimer.start();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if(mPYWH5Plamform != null){
            // Restart, new-intent and configuration events are passed straight to the platform
            // when it still exists.
            mPYWH5Plamform.onRestart();
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(mPYWH5Plamform != null){
            mPYWH5Plamform.newIntent(intent);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(mPYWH5Plamform != null){
            mPYWH5Plamform.configurationChanged(newConfig);
        }
    }
}
