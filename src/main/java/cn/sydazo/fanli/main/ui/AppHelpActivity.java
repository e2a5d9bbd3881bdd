/*
 * Shows the help page in a WebView, reusing the advertisement layout with a fixed title, and
 * closes when the back area is tapped.
 */
package cn.sydazo.fanli.main.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sydazo.fanli.R;
import cn.sydazo.fanli.common.config.Preferences;

import org.json.JSONException;
import org.json.JSONObject;

public class AppHelpActivity extends Activity implements View.OnClickListener {

	private RelativeLayout backButton;
	private TextView titleView;
	private WebView webView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advertise_layout);
		
		backButton = (RelativeLayout) findViewById(R.id.iv_goBack);
		titleView = (TextView) findViewById(R.id.title);
		webView = (WebView) findViewById(R.id.wv_detail);
		
		bindListeners();
		loadHelpPage();
	}
	
	/**
	 * The stored help value is a JSON string whose "data" field holds the page URL. A null value
	 * leaves the page blank, and malformed JSON is logged so nothing loads. A missing "data" field
	 * makes optString return an empty string, which is then loaded.
	 */
	private void loadHelpPage(){
		titleView.setText("帮助");
		Preferences.getInstance(this);
		String url = Preferences.getHelpUrl();
		if(url != null) {
			try {
				JSONObject obj = new JSONObject(Preferences.getHelpUrl());
				webView.setWebViewClient(new AppHelpWebViewClient(this));
				webView.loadUrl(obj.optString("data"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void bindListeners() {
		backButton.setOnClickListener(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
	        case R.id.iv_goBack:
	        	finish();
				break;
		}
	}
}
