/*
 * Shows the paged list of comments left for one seller, whose id and comment total arrive as
 * intent extras. The view setup and listener setup fire loadComments, which posts a JSON query for
 * the current page. CommentListCallback takes the reply, and CommentListHandler is built on this
 * activity; both share the comments list, the pageIndex cursor and the adapter slot with it.
 * Pull-to-refresh clears the list and resets the cursor before asking again. formatRelativeTime
 * turns a timestamp into a coarse "minutes/hours/days ago" label, and FadeInImageListener fades in
 * each avatar URL only the first time it appears.
 */
package cn.sydazo.fanli.shipsearch.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sydazo.fanli.R;
import cn.sydazo.fanli.common.BaseActivity;
import cn.sydazo.fanli.common.adapter.CommonAdapter;
import cn.sydazo.fanli.common.config.Preferences;
import cn.sydazo.fanli.common.http.ApiClient;
import cn.sydazo.fanli.common.utils.DialogUtils;
import cn.sydazo.fanli.common.view.XListView;
import cn.sydazo.fanli.zc.model.ShipCommentEntity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentListActivity extends BaseActivity implements
		XListView.XListViewListener {

	private ApiClient apiClient;	
	// head
	private RelativeLayout backButton;
	private TextView titleView;
	// content
	private XListView commentList;
	boolean hasMore = true;
	/**
	 * Stays 0 if there is no intent; becomes -1 if the intent lacks a "suid" extra. It is sent as
	 * "uid" in each request.
	 */
	private int sellerSuid;//卖家的suid
	/**
	 * Taken from the caller, not from the server reply, so the title shows the passed-in total
	 * even while pages are loading.
	 */
	private int commentCount;//卖家评论的总数
	AtomicInteger pageIndex = new AtomicInteger(1);//返回列表信息的当前游标
	List<ShipCommentEntity> comments = new ArrayList<ShipCommentEntity>();//评论数据列表
	/**
	 * One placeholder drawable serves for loading, empty URI and failure; RGB_565 uses two bytes
	 * per pixel instead of four.
	 */
	DisplayImageOptions displayOptions;
	ImageLoadingListener imageListener = new FadeInImageListener();
	private CommonAdapter adapter = null;
	@SuppressLint("HandlerLeak")
	Handler handler = new CommentListHandler(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The extras are read ahead of the base onCreate so commentCount is set before initViews
		// writes it into the title.
		setContentView(R.layout.shipcomments_listview);
		Intent intent = getIntent();
		if(intent != null) {
			sellerSuid = intent.getIntExtra("suid",-1);
			commentCount = intent.getIntExtra("commentcnt", 0);
		}
		apiClient = ApiClient.getInstance(this);
		
		super.onCreate(savedInstanceState);
		displayOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.zcxq_touxiang)
		.showImageForEmptyUri(R.drawable.zcxq_touxiang)
		.showImageOnFail(R.drawable.zcxq_touxiang)
		.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	protected void initViews() {
		backButton = (RelativeLayout) findViewById(R.id.btn_back);
		titleView = (TextView) findViewById(R.id.tv_shipcommentsTitle);
		commentList = (XListView) findViewById(R.id.list_shipcomments);	
		//设置顶部标题
		titleView.setText("来自货主的评价（" + commentCount + "）");
	}

	@Override
	protected void initListeners() {
		// 设置下拉刷新与上拉加载更多
		commentList.setPullLoadEnable(true);//满屏显示，可上拉更多
		// Pull and load-more gestures call back into onRefresh and onLoadMore below.
		commentList.setXListViewListener(this);
		// 绑定数据
		loadComments();
	}

	@Override
	protected void initData() {
		//注册导航回退监听事件
		backButton.setOnClickListener(this);
	}
	
	/*页面点击控制*/
	@Override
	protected void onViewClick(View view) {
		
		switch (view.getId()) {
		case R.id.btn_back: {// 覆盖父类中的页面关闭
			finish();
			break;
		}
		default:
			break;
		}
	}
	
	// 适配器更新
		final void refreshAdapter() {
			// A fresh adapter over the same comments list is built and re-attached on every call,
			// rather than reusing the existing one.
			if (comments != null) {
				//自定义评论Adapter
				adapter = new CommentListAdapter(this, this,
						comments,
						R.layout.shipcomments_listview_item);
				
				// 初始化ListView
				commentList.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
		}
		
		/*向服务端请求当前页的评论列表*/
		private void loadComments() {
			//弹出框
			DialogUtils.showProgress(this, "获取船只评论信息...");
			// Called only for its effect; the return value is dropped before the token is read
			// through the static getter.
			Preferences.getInstance(this);
			Map<String, String> headerParams = new HashMap<String, String>();
			headerParams.put("Content-Type", "application/json");
			headerParams.put("token", Preferences.getToken());
			//参数
			JSONObject requestParam = new JSONObject();
			try {
				// Fixed page size of 10; the page number is read from pageIndex at send time.
				requestParam.put("size", 10);
				requestParam.put("page", pageIndex.get());	
				requestParam.put("uid", sellerSuid);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			apiClient.sendJson("/api/v1/user/g/comments" , requestParam, headerParams, new CommentListCallback(this));
					
		}
		

		@Override
		public void onRefresh() {
			comments.clear();
			// Notifying first empties the visible rows at once instead of waiting for the reply.
			if (adapter != null) adapter.notifyDataSetChanged();
			pageIndex.set(1);
			loadComments();
			//更新界面时间
			finishRefresh();
		}

		@Override
		public void onLoadMore() {
			loadComments();
		}

		final void finishRefresh() {
			commentList.stopRefresh();
			commentList.stopLoadMore();
			commentList.setRefreshTime("刚刚");
		}
		
		public String formatRelativeTime(String time) {
			String resultTime = "";
			//把string转化成date
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date;
			try {
				date = sdf.parse(time);
				Calendar calendar=Calendar.getInstance();
				 //获取当前时间
				 Date now = new Date();
				 	calendar.setTime(now);//把当前时间赋给日历
				 long currentTime = calendar.getTimeInMillis();//获取当前时间的毫秒数
				 Calendar pastcal = Calendar.getInstance();
				 pastcal.setTime(date);//把过去的时间赋给另一日历
				 //获取过去时间的毫秒数
				 long pastTime = pastcal.getTimeInMillis();
				 long diff = currentTime - pastTime;
				 if(diff < 1000 * 60 * 60) { //小于1小时
					 if(diff % (1000 * 60) > 0) {
						 // Partial minutes round up. At 90 000 ms: 90000/60000 = 1, plus 1 is
						 // added as a number before the string join, giving "2分钟前". A future time
						 // gives zero or negative minutes.
						 resultTime = diff/(1000 * 60) + 1 + "分钟前";
					 }else {
						 resultTime = diff/(1000 * 60)  + "分钟前";
					 }
				 }else if(diff < 1000 * 60 * 60 * 24) {//小于1天
					 // Partial hours round up the same way. Exactly 3 h (10 800 000 ms) leaves
					 // remainder 0 and shows "3小时前".
					 if(diff % (1000 * 60 * 60) > 0) {
						 resultTime = diff/(1000 * 60 * 60) + 1 +"小时前";
					 }else {
						 resultTime = diff/(1000 * 60 * 60)  + "小时前";
					 }
				 }  else {//大于1天,显示为不远期
					long day = diff/(1000 * 60 * 60 * 24);
					// Days are truncated: 7.9 days shows "7天前", and 8 or more shows "一周前".
					if(day > 7) {
						resultTime = "一周前";
					}else {
						resultTime = day + "天前";
					}
					
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			 
			 return resultTime;
			 
		}
		
		/**
		 * 图片首次加载完成时淡入显示
		 */
		private static class FadeInImageListener extends SimpleImageLoadingListener {

			/**
			 * Static, so it is shared by every listener and survives across activity instances.
			 * URLs are only ever added, and contains scans the whole list.
			 */
			static final List<String> shownUrls = Collections.synchronizedList(new LinkedList<String>());

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (loadedImage != null) {
					// The view given to the loader must be an ImageView, or the cast throws.
					ImageView imageView = (ImageView) view;
					boolean firstDisplay = !shownUrls.contains(imageUri);
					if (firstDisplay) {
						FadeInBitmapDisplayer.animate(imageView, 500);
						shownUrls.add(imageUri);
					}
				}
			}
		}
}
