/*
 * Order list screen with three tabs: pre-orders (status 0), in progress (2) and done (99). Each
 * tab click or refresh clears orders, resets the page to 1 and sets orderStatus before calling
 * loadOrders, which posts a paged JSON request whose callback receives this fragment. The orders
 * list is also the adapter's data, so notifyDataChanged redraws it. A receiver for the finish
 * action is registered when the view is built and unregistered in onDestroy, and onActivityResult
 * switches tabs or updates one row by result code.
 */
package cn.sydazo.fanli.order.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sydazo.fanli.R;
import cn.sydazo.fanli.common.adapter.CommonAdapter;
import cn.sydazo.fanli.common.config.DataCache;
import cn.sydazo.fanli.common.config.Preferences;
import cn.sydazo.fanli.common.http.ApiClient;
import cn.sydazo.fanli.common.utils.DialogUtils;
import cn.sydazo.fanli.common.view.XListView;
import cn.sydazo.fanli.order.model.OrderEntity;
import cn.sydazo.fanli.user.login.model.LocationEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单业务逻辑类
 * @ClassName: OrderFragment
 * @Description: 订单fragment
 * 
 */

public class OrderFragment extends Fragment implements View.OnClickListener, XListView.XListViewListener {

	/** context */
	private Context context;
	private ApiClient httpClient;

	private RelativeLayout backButton; //返回键

	private RelativeLayout pendingLayout;
	private RelativeLayout inProgressLayout; //进行中
	private RelativeLayout doneLayout; //已完成

	private ImageView pendingLine;
	private ImageView inProgressLine; //进行中下线
	ImageView doneLine; //已完成下线

	private TextView pendingText;

	private TextView inProgressText; //进行中文字
	TextView doneText; //已完成文字

	private XListView orderList; //订单列表
	private CommonAdapter<OrderEntity> adapter;

	/**
	 * Page number sent with each request; reset to 1 on every tab change and refresh.
	 */
	AtomicInteger pageIndex = new AtomicInteger(1);
	List<OrderEntity> orders = new ArrayList<OrderEntity>();
	
	/**
	 * 当前选中的订单状态，为0时请求预订单列表
	 */
	public int orderStatus = 0;

	/**
	 * Broadcast action the finish receiver listens for; senders must use the same string.
	 */
	private final String finishAction = "orderIsFinish";
	private BroadcastReceiver finishReceiver = new OrderFinishReceiver(this);
	
	@SuppressLint("HandlerLeak")
	Handler handler = new OrderFragmentHandler(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.order_layout, null);

		httpClient = ApiClient.getInstance(getActivity());
		context = getActivity();

		initViews(rootView);

		orderList.setPullLoadEnable(true);
		orderList.setXListViewListener(this);

		initAdapter();

		// The first load uses orderStatus 0, the pre-order tab that initViews highlights.
		loadOrders();
		
		registerFinishReceiver();

		return rootView;
	}
	
	public void registerFinishReceiver()
	{
		IntentFilter finishFilter = new IntentFilter();
		finishFilter.addAction(finishAction);
		// Registered on the activity; onDestroy unregisters it there.
		getActivity().registerReceiver(finishReceiver, finishFilter);
	}

	private void initAdapter() {
		// The adapter is given the orders list itself, so clearing or filling orders changes what
		// it shows once it is notified.
		adapter = new OrderAdapter(OrderFragment.this, context, orders, R.layout.order_list_item);
		orderList.setAdapter(adapter);
	}

	protected void initViews(View view)
	{
		backButton = ((RelativeLayout) view.findViewById(R.id.back_but));
		pendingLayout = ((RelativeLayout) view.findViewById(R.id.yqd_re));
		inProgressLayout = ((RelativeLayout) view.findViewById(R.id.jxz_re));
		doneLayout = ((RelativeLayout) view.findViewById(R.id.ywc_re));

		pendingLine = ((ImageView) view.findViewById(R.id.yqd_line));
		inProgressLine = ((ImageView) view.findViewById(R.id.jxz_line));
		doneLine = ((ImageView) view.findViewById(R.id.ywc_line));

		pendingText = ((TextView) view.findViewById(R.id.yqd));
		inProgressText = ((TextView) view.findViewById(R.id.jxz));
		doneText = ((TextView) view.findViewById(R.id.ywc));

		orderList = ((XListView) view.findViewById(R.id.order_list));
		orderList.setOnItemClickListener(new OrderItemClickListener(this));

		// Starts with the pre-order tab highlighted, matching the initial orderStatus of 0.
		this.resetTabs();
		this.pendingText.setTextColor(Color.parseColor("#4760f7"));
		this.pendingLine.setVisibility(View.VISIBLE);

		this.backButton.setOnClickListener(this);

		this.pendingLayout.setOnClickListener(this);
		this.inProgressLayout.setOnClickListener(this);
		this.doneLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_but :
				getActivity().finish();
				break;
	
			case R.id.yqd_re :
				this.resetTabs();
				this.pendingText.setTextColor(Color.parseColor("#4760f7"));
				this.pendingLine.setVisibility(View.VISIBLE);
				orders.clear();
				pageIndex.set(1);
				// Status 0 makes loadOrders use the pre-order path and leave out the status key.
				orderStatus = 0;
				loadOrders();
				break;
	
			case R.id.jxz_re : // 进行中
				this.resetTabs();
				this.inProgressText.setTextColor(Color.parseColor("#4760f7"));
				this.inProgressLine.setVisibility(View.VISIBLE);
				orders.clear();
				pageIndex.set(1);
				// Status 2 selects in-progress orders in the orders request.
				orderStatus = 2;
				loadOrders();
				break;
	
			case R.id.ywc_re : // 已完成
				this.resetTabs();
				this.doneText.setTextColor(Color.parseColor("#4760f7"));
				this.doneLine.setVisibility(View.VISIBLE);
				orders.clear();
				pageIndex.set(1);
				// Status 99 selects completed orders in the orders request.
				orderStatus = 99;
				loadOrders();
				break;
	
			default :
				break;
		}
	}

	final void resetTabs()
	{
		this.pendingText.setTextColor(Color.parseColor("#333333"));
		this.inProgressText.setTextColor(Color.parseColor("#333333"));
		this.doneText.setTextColor(Color.parseColor("#333333"));

		this.pendingLine.setVisibility(View.GONE);
		this.inProgressLine.setVisibility(View.GONE);
		this.doneLine.setVisibility(View.GONE);
	}

	final void loadOrders()
	{
		DialogUtils.showProgress(getActivity(), "获取订单数据中...");
		Preferences.getInstance(getActivity());
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/json");
		headers.put("token", Preferences.getToken());
		JSONObject params = new JSONObject();
		String abosolutePath = "";
		try
		{
			// Ten orders per page, on the page held in pageIndex.
			params.put("size", 10);
			params.put("page", pageIndex.get());
			params.put("uid", Integer.valueOf(Preferences.getUid()));

			// Pre-orders come from a separate path with no status key; every other status uses the
			// orders path with status set.
			if (orderStatus == 0)
			{
				abosolutePath = "/api/v1/business/g/preorders";
			}
			else
			{
				abosolutePath = "/api/v1/business/g/orders";
				params.put("status", orderStatus);
			}

		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		httpClient.sendJson(abosolutePath, params, headers, new OrderDataCallback(this));
	}

	@Override
	public void onRefresh()
	{
		orders.clear();
		pageIndex.set(1);
		loadOrders();
		// Stops the pull indicator right away; the loaded data arrives later through the callback.
		finishLoading();
	}

	@Override
	public void onLoadMore()
	{
		// Sends the current pageIndex without clearing orders or stopping the footer here.
		loadOrders();
	}

	final void finishLoading()
	{
		orderList.stopRefresh();
		orderList.stopLoadMore();
		orderList.setRefreshTime("刚刚");
	}
	
	/**
	 * 数据绑定
	 * @Title: notifyDataChanged
	 * @return: void
	 */
	public void  notifyDataChanged(){
		// Only redraws; the adapter already holds the orders list.
		adapter.notifyDataSetChanged();
	}
	
	
	/**
	 * 回调函数
	 * @Title: onActivityResult
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 * @return: void
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode,Intent data)  
	{   
	    switch(resultCode)   
	    {   
	        // Result code 3 switches to the in-progress tab and reloads it, just like a click on
	        // that tab.
	        case 3 : {
	        	this.resetTabs();
		        this.inProgressText.setTextColor(Color.parseColor("#4760f7"));
		        this.inProgressLine.setVisibility(View.VISIBLE);
		        orders.clear();
		        pageIndex.set(1);
		        orderStatus = 2;
		        loadOrders();
		        break;
	        }
	        
	        case 4 : {
	        	if(data!=null) {
	        		 int position = data.getIntExtra("position", -1);
	        		 // position is one higher than the orders index, so position 1 updates
	        		 // orders.get(0).
	        		 OrderEntity order = orders.get(position-1);
	        		 // The row moves to status 2 locally, with no reload from the server.
	        		 order.setStatus(2);
	        		 adapter.setData(orders);
	        		 adapter.notifyDataSetChanged();	
                }
                break;
	        }
	       
	        default:break;   
	    }   
	} 
	
	/**
	 * 通过地区ID获取地区信息
	 * @Title: getLocationName
	 * @param id
	 * @return
	 * @return: String
	 */
	public String getLocationName(int id)
	{
		String locName = "";

		// Linear search of the cached locations by numeric id; returns an empty string when none
		// matches.
		List<LocationEntity> locations = DataCache.getLocations(context);
		for (LocationEntity loc : locations)
		{
			if (loc.getId() == id)
			{
				locName = loc.getName();
				break;
			}
		}

		return locName;
	}
    
    @Override
	public void onDestroy() {
    	super.onDestroy();
    	// Pairs with the registration made in onCreateView through registerFinishReceiver.
    	getActivity().unregisterReceiver(finishReceiver);
    }
}
