/*
 * WebView client that loads every clicked link in the same WebView by calling loadUrl and
 * returning true, so no external browser opens.
 */
package cn.sydazo.fanli.main.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class AdvertiseWebViewClient extends WebViewClient {
	final AdvertiseDetailActivity activity;

	AdvertiseWebViewClient(final AdvertiseDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
		view.loadUrl(url);
		return true;
	}
}
