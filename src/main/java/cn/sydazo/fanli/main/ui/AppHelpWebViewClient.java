/*
 * Keeps clicked links inside the help WebView: each URL is loaded into the same view and true is
 * returned, so no external browser is launched.
 */
package cn.sydazo.fanli.main.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 重写shouldOverrideUrlLoading()方法，使点击链接后不使用其他的浏览器打开。
 *
 */
class AppHelpWebViewClient extends WebViewClient {
	final AppHelpActivity activity;
	
	AppHelpWebViewClient(AppHelpActivity activity) {
		this.activity = activity;
	}


	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
