/*
 * Shows an advertisement page in a WebView under a title, both taken from the launching intent's
 * extras, and closes when the back area is tapped.
 */
package cn.sydazo.fanli.main.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sydazo.fanli.R;

public class AdvertiseDetailActivity extends Activity implements View.OnClickListener {

	
	private RelativeLayout backButton;
	private TextView titleView;
	private WebView webView;
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advertise_layout);
		
		backButton = (RelativeLayout) findViewById(R.id.iv_goBack);
		titleView = (TextView) findViewById(R.id.title);
		webView = (WebView) findViewById(R.id.wv_detail);
		
		bindListeners();
		loadAdvertise();
	}
	
	/**
	 * Expects the intent to carry extras holding "title" and "url"; the custom client is set
	 * before loadUrl so it also handles the first load.
	 */
	private void loadAdvertise(){
		Intent intent = getIntent();
		String title = intent.getExtras().getString("title");
		String url = intent.getExtras().getString("url");
		titleView.setText(title);
		
		webView.setWebViewClient(new AdvertiseWebViewClient(this));
		webView.loadUrl(url);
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

	/**
	 * Only the back area is registered with this listener, so its id is the only case.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
	        case R.id.iv_goBack:
	        	finish();
				break;
		}
	}

}
