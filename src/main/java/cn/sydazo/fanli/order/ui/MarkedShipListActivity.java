/*
 * Screen listing the ships marked for one order, with pull-to-refresh and order submission for a
 * chosen ship. initData reads mid and the order type from the intent and posts a JSON request
 * whose callback receives this activity. MarkedShipHandler dismisses the progress dialog, then
 * binds a fresh adapter over ships and stops the list's indicators. ships is shared with the
 * adapter and the item click listener, and onDestroy nulls listView so late handler messages are
 * ignored.
 */
package cn.sydazo.fanli.order.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.sydazo.fanli.R;
import cn.sydazo.fanli.common.BaseActivity;
import cn.sydazo.fanli.common.config.DataCache;
import cn.sydazo.fanli.common.config.Preferences;
import cn.sydazo.fanli.common.http.ApiClient;
import cn.sydazo.fanli.common.tools.ToastUtil;
import cn.sydazo.fanli.common.utils.DialogUtils;
import cn.sydazo.fanli.common.view.XListView;
import cn.sydazo.fanli.order.model.MarkedShipEntity;
import cn.sydazo.fanli.user.login.model.LocationEntity;
import cn.sydazo.fanli.user.personal.model.MyShipingInfo;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 中标详情业务逻辑类
 * @ClassName: MarkedShipListActivity
 * @Description: 中标详情activity
 * 
 */
public class MarkedShipListActivity extends BaseActivity implements XListView.XListViewListener
{
	RelativeLayout backButton;
	DisplayImageOptions imageOptions;

	XListView listView;
	List<MarkedShipEntity> ships;
	/**
	 * Reset to 1 on refresh; the ship request does not send it.
	 */
	AtomicInteger pageIndex = new AtomicInteger(1);

	private int mid = -1;
	/**
	 * Holds the intent's mtype. It is sent as status when loading and as mtype when submitting,
	 * and the value 2 enables the adapter's choose-button image.
	 */
	int orderType = -1;

	List<MyShipingInfo> shipInfoList = new ArrayList<MyShipingInfo>();

	private ApiClient httpClient;
	// 加载图片的监听接口
	ImageLoadingListener imageListener = new MarkedShipImageListener();
	
	
	@SuppressLint("HandlerLeak")
	Handler handler = new MarkedShipHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.markedship_list_fragment);
		super.onCreate(savedInstanceState);
		// Every placeholder case uses the default ship picture, and RGB_565 stores two bytes per
		// pixel instead of four.
		imageOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.zhaochuan_pic_default)
		.showImageForEmptyUri(R.drawable.zhaochuan_pic_default)
		.showImageOnFail(R.drawable.zhaochuan_pic_default)
		.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	protected void initViews()
	{
		listView = (XListView) findViewById(R.id.ship_list);
		backButton = (RelativeLayout) findViewById(R.id.back_but);
	}

	@Override
	protected void initData()
	{
		Intent intent = getIntent();
		if (intent != null)
		{
			mid = intent.getIntExtra("mid", -1);
			orderType = intent.getIntExtra("mtype", -1);
		}

		// Created before the first request, so the adapter and click listener find an empty list
		// rather than null.
		ships = new ArrayList<MarkedShipEntity>();
		httpClient = ApiClient.getInstance(this);

		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(new MarkedShipItemClickListener(this));

		loadShipList();
	}

	@Override
	protected void initListeners()
	{
		backButton.setOnClickListener(this);
	}

	@Override
	protected void onViewClick(View v)
	{
		switch (v.getId())
		{
		case R.id.back_but:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// listView is nulled after release; MarkedShipHandler then skips bindAdapter and
		// finishLoading.
		listView.release();
		listView = null;
	}

	public void bindAdapter() 
	{
		// A new adapter is built on each load instead of notifying the old one, so it shows
		// whatever ships holds at that moment.
		MarkedShipAdapter adapter = new MarkedShipAdapter(MarkedShipListActivity.this, this, ships, R.layout.markedship_listview_item);
		listView.setAdapter(adapter);
	}
	
	/**
	 * 刷新船只数据
	 * @Title: onRefresh
	 */
	@Override
	public void onRefresh()
	{
		// Clears the old rows before reloading; finishLoading then stops the indicators at once
		// rather than waiting for the answer.
		ships.clear();
		pageIndex.set(1);
		loadShipList();
		finishLoading();
	}
	
	/**
	 * 加载更多船只数据
	 * @Title: onLoadMore
	 */
	@Override
	public void onLoadMore()
	{
		// Paging is not offered here: a load-more pull only shows a toast and stops the footer.
		ToastUtil.showToast(MarkedShipListActivity.this, "没有更多数据", ToastUtil.LENGTH_SHORT);
		finishLoading();
	}
	
	/**
	 * 结束更新或者加载更多
	 * @Title: finishLoading
	 * @return: void
	 */
	final void finishLoading()
	{
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}
	
	/**
	* 加载船只数据
	*/
	private void  loadShipList(){
		DialogUtils.showProgress(MarkedShipListActivity.this, "获取船只数据中...");
		// The return value is ignored; the call comes before the static token read below.
		Preferences.getInstance(MarkedShipListActivity.this);
		String abosolutePath = "/api/v1/business/g/ships/marked";
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("token", Preferences.getToken());
		headers.put("Content-Type", "application/json");
		JSONObject params = new JSONObject();
		try
		{
			// A JSONException is only printed, so the request still goes out with whatever keys
			// were already put.
			params.put("mid", mid);
			params.put("status", orderType);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		httpClient.sendJson(abosolutePath, params, headers, new MarkedShipListCallback(MarkedShipListActivity.this));
	}
	

	void submitOrder(int seletctedItem)
	{
		// seletctedItem is an index into ships; an index outside the list throws before the null
		// check is reached.
		MarkedShipEntity curretnShip = ships.get(seletctedItem);

		if (curretnShip != null)
		{
			DialogUtils.showProgress(MarkedShipListActivity.this, "提交应单数据中...");
			Preferences.getInstance(MarkedShipListActivity.this);
			String abosolutePath = "/api/v1/business/g/order/subscription";
			Map<String, String> headers = new HashMap<String, String>();
			headers.put("Content-Type", "application/json");
			headers.put("token", Preferences.getToken());
			JSONObject params = new JSONObject();
			try
			{
				params.put("mid", mid);
				params.put("pid", curretnShip.getPid());
				params.put("shipid", curretnShip.getSid());
				params.put("suid", curretnShip.getSuid());
				params.put("guid", Integer.valueOf(Preferences.getUid()));
				params.put("mtype", orderType);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			httpClient.sendJson(abosolutePath, params, headers, new ShipApplyCallback(MarkedShipListActivity.this));
		}
	}

	/**
	 * 通过地区ID取得地区名称
	 * @Title: getLocationName
	 * @param id
	 * @return
	 * @return: String
	 */
	public String getLocationName(String id)
	{
		String locName = "";

		// Linear search of the cached locations comparing ids as strings; returns an empty string
		// when none matches.
		List<LocationEntity> locations = DataCache.getLocations(MarkedShipListActivity.this);
		for (LocationEntity loc : locations)
		{
			if (id.equals(String.valueOf(loc.getId())))
			{
				locName = loc.getName();
				break;
			}
		}

		return locName;
	}

	/**
	* 图片异步加载结果监听器
	*/
	private static class MarkedShipImageListener extends SimpleImageLoadingListener
	{
		/**
		 * Static, so the set of shown URLs outlives this screen and is shared by every listener
		 * instance; the wrapper makes each list call synchronized.
		 */
		static final List<String> displayedUrls = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
		{
			if (loadedImage != null)
			{
				ImageView imageView = (ImageView) view;
				// Only the first display of a URL gets the 500 ms fade; later displays of the same
				// URL, such as after scrolling back, appear at once.
				boolean firstDisplay = !displayedUrls.contains(imageUri);
				if (firstDisplay)
				{
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedUrls.add(imageUri);
				}
			}
		}
	}
}
