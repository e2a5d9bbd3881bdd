/*
 * News center screen that lists either order messages or announcements in an XListView, ten items
 * per page. tabType picks the source: 3 posts to /api/v1/user/message and 1 posts to
 * /api/v1/common/notice, and onCreate starts on 3 with the order tab highlighted. Switching tabs
 * or pulling to refresh clears newsList and resets pageCounter before loadData, while load-more
 * calls loadData without resetting. The request callbacks receive this activity, and refreshList
 * pushes newsList into the adapter. When launched with a msgtype of 3, 5 or 6, onCreate also opens
 * the matching screen and marks that message read.
 */
package cn.sydazo.fanli.main.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sydazo.fanli.R;
import cn.sydazo.fanli.common.adapter.CommonAdapter;
import cn.sydazo.fanli.common.config.Preferences;
import cn.sydazo.fanli.common.http.ApiClient;
import cn.sydazo.fanli.common.utils.DialogUtils;
import cn.sydazo.fanli.common.view.XListView;
import cn.sydazo.fanli.main.model.NewDetail;
import cn.sydazo.fanli.order.ui.MarkedShipListActivity;
import cn.sydazo.fanli.order.ui.OrderDetailsActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的最新界面 1.返回 2.公告信息 3.订单信息
 */

public class MyNewsCenterActivity extends Activity implements View.OnClickListener,
		XListView.XListViewListener {
	/**
	 * 返回按钮
	 */
	private RelativeLayout backButton;
	/**
	 * 公告信息按钮
	 */
	private RelativeLayout noticeTab;
	/**
	 * 订单信息按钮
	 */
	private RelativeLayout orderTab;
	/**
	 * 公告信息图片
	 */
	private ImageView noticeLine;
	/**
	 * 订单信息图片
	 */
	private ImageView orderLine;
	/**
	 * 公告信息字符串
	 */
	private TextView noticeText;
	/**
	 * 订单信息字符串
	 */
	private TextView orderText;

	private XListView listView;

	CommonAdapter<NewDetail> newsAdapter;

	List<NewDetail> newsList = new ArrayList<NewDetail>();

	private ApiClient apiClient = null;

	/**
	 * Only 1 (announcements) and 3 (order messages) are assigned here; loadData shows its progress
	 * dialog for any value but sends a request only for these two.
	 */
	int tabType = 3;

	/**
	 * Pages already loaded; each request asks for page pageCounter + 1, so after a reset to 0 the
	 * next request asks for page 1.
	 */
	AtomicInteger pageCounter = new AtomicInteger(0);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mynews_layout);
		backButton = (RelativeLayout) findViewById(R.id.iv_goBack);
		listView = (XListView) findViewById(R.id.lv_list);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		noticeTab = (RelativeLayout) findViewById(R.id.ggxx_re);
		orderTab = (RelativeLayout) findViewById(R.id.ddxx_re);
		noticeLine = (ImageView) findViewById(R.id.ggxx_line);
		orderLine = (ImageView) findViewById(R.id.ddxx_line);
		noticeText = (TextView) findViewById(R.id.ggxx);
		orderText = (TextView) findViewById(R.id.ddxx);
		backButton.setOnClickListener(this);
		noticeTab.setOnClickListener(this);
		orderTab.setOnClickListener(this);
		resetTabs();
		orderText.setTextColor(Color.parseColor("#4760f7"));
		orderLine.setVisibility(View.VISIBLE);
		apiClient = ApiClient.getInstance(this);
		setupAdapter();
		loadData();
		dispatchMessageIntent();
	}

	/**
	 * Hands newsList to the adapter and redraws, so the list reflects changes made to newsList.
	 */
	public void refreshList() {
		newsAdapter.setData(newsList);
		newsAdapter.notifyDataSetChanged();
	}

	private void setupAdapter() {
		newsAdapter = new NewsListAdapter(this, this, newsList,
				R.layout.mynews_item);
		listView.setAdapter(newsAdapter);
		listView.setOnItemClickListener(new MyNewsItemClickListener(this));
	}

	private void loadData() {
		DialogUtils.showProgress(this, "加载中...");
		if (tabType == 1) {
			loadNotices();
		} else if (tabType == 3) {
			loadMessages();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_goBack:
			finish();
			break;
		case R.id.ddxx_re:
			// AppStartActivity clears this static flag when the device was offline at launch;
			// while it is false, neither tab can be switched.
			if (!UILApplication.networkAvailable) {
				Toast.makeText(this, "网络连接失败,请检查网络", Toast.LENGTH_SHORT).show();
				break;
			}
			// resetTabs must run before loadData so the new tab starts from page 1 with an empty
			// list, and the highlight comes after resetTabs has greyed both tabs.
			tabType = 3;
			resetTabs();
			loadData();
			orderText.setTextColor(Color.parseColor("#4760f7"));
			orderLine.setVisibility(View.VISIBLE);
			break;
		case R.id.ggxx_re:
			if (!UILApplication.networkAvailable) {
				Toast.makeText(this, "网络连接失败,请检查网络", Toast.LENGTH_SHORT).show();
				break;
			}
			tabType = 1;
			resetTabs();
			loadData();
			noticeText.setTextColor(Color.parseColor("#4760f7"));
			noticeLine.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	private void resetTabs() {
		newsList.clear();
		pageCounter.set(0);
		noticeText.setTextColor(Color.parseColor("#333333"));
		orderText.setTextColor(Color.parseColor("#333333"));
		noticeLine.setVisibility(View.GONE);
		orderLine.setVisibility(View.GONE);
	}

	private void loadMessages() {
		Map<String, String> headerMap = new HashMap<String, String>();
		JSONObject requestBody = new JSONObject();
		try {
			requestBody.put("mtype", 0);
			requestBody.put("page", pageCounter.get() + 1);
			requestBody.put("size", 10);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		headerMap.put("token", Preferences.getToken());
		apiClient.sendJson("/api/v1/user/message", requestBody, headerMap,
				new MyNewsLoadMoreCallback(this));
	}

	private void loadNotices() {
		// The time window runs from a fixed start to the current moment, formatted as yyyy-MM-dd
		// HH:mm:ss.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String end = df.format(new Date());
		Map<String, String> headerMap = new HashMap<String, String>();
		JSONObject requestBody = new JSONObject();
		try {
			requestBody.put("appId", Preferences.getAppId());
			requestBody.put("btime", "1970-12-10 12:11:00");
			requestBody.put("etime", end);
			requestBody.put("page", pageCounter.get() + 1);
			requestBody.put("size", 10);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		headerMap.put("token", Preferences.getToken());
		apiClient.sendJson("/api/v1/common/notice", requestBody, headerMap,
				new MyNewsNoticeCallback(this));
	}

	Handler handler = new NewsCenterHandler(this);

	@Override
	public void onRefresh() {
		newsList.clear();
		pageCounter.set(0);
		// stopListLoading runs right after the request is sent, so the pull indicator closes
		// without waiting for the response.
		loadData();
		stopListLoading();
	}

	@Override
	public void onLoadMore() {
		// Does not reset the counter, so the page requested is pageCounter + 1 as it stands when
		// the list reaches its end.
		loadData();
	}

	final void stopListLoading() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}

	/**
	 * 将消息标记为已读
	 */
	public void markMessageRead(int msgId) {
		// Sends a PUT with an empty JSON body and the token header; msgId 42 targets
		// /api/v1/user/message/read/42, and a missing msgId extra gives /read/0.
		Map<String, String> headerMap = new HashMap<String, String>();
		JSONObject requestBody = new JSONObject();
		headerMap.put("token", Preferences.getToken());
		apiClient.putJson("/api/v1/user/message/read/" + msgId, requestBody,
				headerMap, new MyNewsErrorCallback(this));
	}

	/**
	 * Types 3 and 5 both open MarkedShipListActivity and differ only in the extra that fills oid:
	 * type 3 reads oid, type 5 reads id. Type 6 opens OrderDetailsActivity with status fixed at 5
	 * and id taken from oid. Each handled type then marks msgId read; other types open nothing.
	 */
	private void dispatchMessageIntent() {
		int msgtype = getIntent().getIntExtra("msgtype", 0);
		if (msgtype == 3) {
			Intent intent = new Intent(MyNewsCenterActivity.this,
					MarkedShipListActivity.class);
			intent.putExtra("mid", getIntent().getIntExtra("mid", 0));
			intent.putExtra("mtype", getIntent().getIntExtra("msgtype", 0));
			intent.putExtra("status", getIntent().getIntExtra("status", 0));
			intent.putExtra("oid", getIntent().getIntExtra("oid", 0));
			startActivity(intent);
			markMessageRead(getIntent().getIntExtra("msgId", 0));
		} else if (msgtype == 5) {
			Intent intent = new Intent(this, MarkedShipListActivity.class);
			intent.putExtra("mid", getIntent().getIntExtra("mid", 0));
			intent.putExtra("mtype", getIntent().getIntExtra("msgtype", 0));
			intent.putExtra("status", getIntent().getIntExtra("status", 0));
			intent.putExtra("oid", getIntent().getIntExtra("id", 0));
			startActivity(intent);
			markMessageRead(getIntent().getIntExtra("msgId", 0));
		} else if (msgtype == 6) {
			Intent intent = new Intent(this, OrderDetailsActivity.class);
			intent.putExtra("status", 5);
			intent.putExtra("id", getIntent().getIntExtra("oid", 0));
			startActivity(intent);
			markMessageRead(getIntent().getIntExtra("msgId", 0));
		}
	}
}
