/*
 * Shows a dialog that the user cannot cancel. It loads a given URL into an embedded WebView and
 * records one behavior event when it opens and another when the confirm text is tapped. The
 * constructor sets the layout and stores the URL before initView runs. initView finds its views in
 * that layout, configures the WebView, picks the opening event from the URL text and starts the
 * load. Pages with certificate errors are not loaded. Tapping the confirm view logs a behavior and
 * dismisses the dialog.
 */
package com.taldedor.sdk.ui.dialog;

import android.app.Activity;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.taldedor.framework.base.BaseDialog;
import com.taldedor.sdk.utils.BehavioralHelper;
import com.taldedor.sdk.utils.ResIdManager;

public class WebDialog extends BaseDialog {
	private TextView pywx_tv_sure;
	private WebView pywx_webView;
	private String mUrl;

	public WebDialog(Activity activity, String url) {
		super(activity, ResIdManager.getStyleId(activity,"PYWTheme_Widget_Dialog"));
		setContentView(ResIdManager.getLayoutId(getContext(), "pywx_web"));
		// The back key cannot close the dialog, so the confirm view is the only way out.
		setCancelable(false);
		mUrl = url;
		// initView has to run after setContentView and after mUrl is assigned, because it looks up
		// views in that layout and reads mUrl.
		initView();
	}

	private void initView() {
		pywx_tv_sure = (TextView) findViewById(ResIdManager.getId(getContext(), "pywx_tv_sure"));
		pywx_webView = (WebView) findViewById(ResIdManager.getId(getContext(), "pywx_webView"));
		pywx_tv_sure.setOnClickListener(mClickListener);
		
		WebSettings webSettings = pywx_webView.getSettings();
		// Every load goes to the network instead of reusing a cached copy.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setGeolocationEnabled(true);
		webSettings.setDomStorageEnabled(true); // 启用DOM存储

		webSettings.setTextSize(WebSettings.TextSize.LARGEST); // 设置字体大小
		pywx_webView.requestFocus();
		pywx_webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY); // 滚动条覆盖在内容之上
		
		// Setting a WebViewClient keeps link navigation inside this WebView. The super call in
		// shouldOverrideUrlLoading does not take over any URL.
		pywx_webView.setWebViewClient(new WebViewClient(){

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedSslError(WebView view,SslErrorHandler handler, SslError error) {
				// 证书无效时取消加载
				handler.cancel();
			}
		});

		// This is a plain substring test. A URL containing "agreement" anywhere logs 0x0c, and any
		// other URL, such as one ending in "terms.html", logs 0x0b.
		if (mUrl.contains("agreement")) {
			//0x0c 查看服务协议
			BehavioralHelper.getInstance().saveBehavior(0x0c, 1, 1);
		}else {
			//0x0b 查看使用条款
			BehavioralHelper.getInstance().saveBehavior(0x0b, 1, 1);
		}
		pywx_webView.loadUrl(mUrl);	
	}
	
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v == pywx_tv_sure) {
				// 查看完服务协议 点击确定 
				 BehavioralHelper.getInstance().saveBehavior(13, 0x13, 3);
				dismiss();
			}
		}
	};
}
