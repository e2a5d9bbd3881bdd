/*
 * Shows one message's title, body and time from the extras title, content and atime, and on the
 * back key returns RESULT_OK with a position extra before finishing.
 */
package cn.sydazo.fanli.main.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sydazo.fanli.R;
import cn.sydazo.fanli.common.BaseActivity;

/**
 * 我的信息 单独点击界面
 */
public class MyNewsDetailActivity extends BaseActivity {
	private TextView contentTvTitle;
	private TextView contentTvContent;
	private TextView contentTvDate;
	/*
	 * 返回键
	 */
	private RelativeLayout backButton;

	/**
	 * 接收由intent传递过来的参数
	 */
	private String title;
	private String atime;
	private String content;

	private int position = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so it is in place by the time BaseActivity's
		// onCreate runs.
		setContentView(R.layout.mynews_detail);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initViews() {

		contentTvTitle = (TextView) findViewById(R.id.tv_title);
		contentTvContent = (TextView) findViewById(R.id.tv_content);
		contentTvDate = (TextView) findViewById(R.id.tv_atime);
		backButton = (RelativeLayout) findViewById(R.id.iv_goBack);
	}

	@Override
	protected void initListeners() {

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		title = bundle.getString("title");
		atime = bundle.getString("atime");
		content = bundle.getString("content");
		contentTvTitle.setText(title);
		// Two ideographic spaces indent the first line of the body.
		contentTvContent.setText("\u3000\u3000" + content);
		// Keeps the first 19 characters, the length of yyyy-MM-dd HH:mm:ss, and drops the rest; a
		// shorter or null atime leaves the date view unset.
		if (atime != null && atime.length() > 18) {
			contentTvDate.setText(atime.substring(0, 19));
		}
	}

	@Override
	protected void initData() {
		backButton.setOnClickListener(this);
	}

	@Override
	protected void onViewClick(View view) {
		switch (view.getId()) {
		case R.id.iv_goBack:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 重写Back Key处理动作。手机自带的返回键。
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			// position is never changed from 0 here, so the result always carries 0; false is
			// returned for every key, back included.
			intent.putExtra("position", position);
			setResult(RESULT_OK, intent);
			finish();
		}
		return false;
	}
}
