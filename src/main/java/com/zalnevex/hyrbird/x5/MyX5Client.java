/*
 * Routes page navigations and resource loads of an X5 WebView. Three URL shapes are handed to the
 * IOnOverrideUrlloading listener with a type constant and an extra string, and the view does not
 * load them. Any other URL falls through to the default WebViewClient behaviour. Both
 * shouldOverrideUrlLoading overloads end in the String version, so request-based callbacks follow
 * the same rules. Resource requests whose URL contains the background image name are answered from
 * the app's assets.
 */
package com.zalnevex.hyrbird.x5;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.zalnevex.hyrbird.game.IOnOverrideUrlloading;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;

public class MyX5Client extends WebViewClient{
    private IOnOverrideUrlloading mLis;
    /**
     * Used to open assets; showMsg casts it to Activity, so that helper throws ClassCastException
     * unless an Activity was passed in.
     */
    private Context mContext;

    public MyX5Client(IOnOverrideUrlloading lis,Context context){
        mLis=lis;
        mContext=context;
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // QQ chat link: pass on the decoded "url" parameter as type 1
        if(url.startsWith("mqqwpa://im/chat")){
            // If parsing or decoding throws, the link is not consumed: the message is logged and
            // the URL goes on to the later checks and then the default handling.
            try {
                Uri uri = Uri.parse(url);
                String encodedUrl = uri.getQueryParameter("url");
                String decodedUrl = URLDecoder.decode(encodedUrl);
                mLis.shouldOverrideUrlLoading(decodedUrl, IOnOverrideUrlloading.QQ,"");
                // Returning true stops the WebView from loading the URL itself; the listener takes
                // over.
                return true;
            }catch (Exception e){
                Log.d("pyw", "链接解析异常");
            }
        }
        // WeChat checkout: pass on the url and its out_trade_no value as type 2
        if(url.contains("wx_checkout")){
            // The URL is split on "?" and "&", so the last piece containing "out_trade_no" wins. For
            // example, "...?out_trade_no=8842&x=1" gives "8842", and no match gives "".
            String[] split = url.split("[?&]");
            String outTradeNo = "";
            for (int i = 0; i < split.length; i++) {
                if(split[i].contains("out_trade_no")){
                    outTradeNo = split[i];
                }
            }
            // The "out_trade_no=" prefix is stripped, so the piece "out_trade_no=8842" reaches the
            // listener as "8842".
            mLis.shouldOverrideUrlLoading(url,IOnOverrideUrlloading.H5,outTradeNo.replace("out_trade_no=",""));
            return true;
        }
        // QQ group link: pass on the part after the prefix as type 3
        if(url.startsWith("pywapp://qqgroup/")){
            mLis.shouldOverrideUrlLoading(url.replace("pywapp://qqgroup/",""),IOnOverrideUrlloading.QQGROUP,"");
            return true;
        }
        // Unmatched URLs keep the default WebViewClient behaviour.
        return super.shouldOverrideUrlLoading(view, url);
    }

    /**
     * The toast is posted through runOnUiThread, so this can be called from any thread that holds
     * the client.
     */
    private void showMsg(final String msg){
        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext,msg,Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        // Forwards only the URL string, so request-based navigations go through the same three
        // checks as the older overload.
        return shouldOverrideUrlLoading(webView,webResourceRequest.getUrl().toString());
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        // serve the game background image from the local assets
        if(url.contains("background-img.jpg")){
            InputStream image=null;
            try {
                image = mContext.getAssets().open("pyw_game_bg.jpg");
            } catch (IOException e) {
                e.printStackTrace();
            }
            // If the asset cannot be opened, the stack trace is printed and the response is still
            // built, with a null stream.
            return new WebResourceResponse("image/jpg","utf-8",image);
        }

        // Requests that do not name the background image are left to the default handling.
        return super.shouldInterceptRequest(webView, url);
    }



}
