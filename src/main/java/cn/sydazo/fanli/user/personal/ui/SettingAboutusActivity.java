/*
 * Shows the bundled aboutus.html asset in a WebView with JavaScript enabled, and finishes when the
 * back view is tapped.
 */
package cn.sydazo.fanli.user.personal.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import cn.sydazo.fanli.R;
import cn.sydazo.fanli.common.BaseActivity;

public class SettingAboutusActivity extends BaseActivity {

	private WebView webView;
	private RelativeLayout backLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.setting_about);
		// The WebView is looked up and loaded right after setContentView and before
		// super.onCreate. The back view is found later in initViews.
		webView = (WebView) findViewById(R.id.aboutus);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl("file:///android_asset/aboutus.html");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initViews() {
		backLayout = (RelativeLayout) findViewById(R.id.back_but);
	}

	@Override
	protected void initListeners() {

	}

	@Override
	protected void initData() {
		// Back is the only view wired here, so only back_but reaches onViewClick.
		backLayout.setOnClickListener(this);
	}

	@Override
	protected void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.back_but:
			finish();
			break;

		default:
			break;
		}

	}

}
