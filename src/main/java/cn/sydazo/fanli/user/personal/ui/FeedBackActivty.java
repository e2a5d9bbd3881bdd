/*
 * Collects feedback text and sends it with the user id as JSON through the client's sendJson to
 * the feedback endpoint, with the stored token as a header. FeedBackCallback handles the reply.
 * The submit and back views are wired in initData, and initListeners does nothing.
 */
package cn.sydazo.fanli.user.personal.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import cn.sydazo.fanli.R;
import cn.sydazo.fanli.common.BaseActivity;
import cn.sydazo.fanli.common.config.Preferences;
import cn.sydazo.fanli.common.http.ApiClient;
import cn.sydazo.fanli.common.tools.StringUtil;
import cn.sydazo.fanli.common.tools.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivty extends BaseActivity {
	private ApiClient httpClient;

	private RelativeLayout submitLayout;
	private RelativeLayout backLayout;

	private EditText contentInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The layout goes in before super.onCreate so that the findViewById calls in initViews
		// find these views.
		setContentView(R.layout.feed_back_layout);
		super.onCreate(savedInstanceState);
		httpClient = ApiClient.getInstance(this);

	}

	@Override
	protected void initViews() {
		submitLayout = (RelativeLayout) findViewById(R.id.feed_back_submit);
		backLayout = (RelativeLayout) findViewById(R.id.back_but);
		contentInput = (EditText) findViewById(R.id.feed_back_content);

	}

	@Override
	protected void initListeners() {

	}

	@Override
	protected void initData() {
		submitLayout.setOnClickListener(this);
		backLayout.setOnClickListener(this);
	}

	@Override
	protected void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.back_but:
			finish();
			break;
		case R.id.feed_back_submit:
			// The early return stops any request from being built when StringUtil reports the text
			// empty.
			if (StringUtil.isEmpty(contentInput.getText().toString())) {
				ToastUtil.showToast(FeedBackActivty.this, "请输入您要反馈的内容。", 200);
				return;
			}

			// Preferences.getInstance runs before the static getToken and getUid reads below.
			Preferences.getInstance(FeedBackActivty.this);
			Map<String, String> headers = new HashMap<String, String>();
			headers.put("Content-Type", "application/json");
			headers.put("token", Preferences.getToken());

			JSONObject object=new JSONObject();
			try {
				object.put("content",
						contentInput.getText().toString());
				// A uid that is not a decimal integer throws NumberFormatException, which this
				// JSONException handler does not catch.
				object.put("uid",Integer.valueOf(Preferences.getUid()));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// No progress dialog or button lock is used, so each tap that passes the check sends
			// one more request.
			httpClient
					.sendJson("/api/v1/common/feedback",
							object, headers,
							new FeedBackCallback(this));
			break;
		default:
			break;
		}

	}

}
