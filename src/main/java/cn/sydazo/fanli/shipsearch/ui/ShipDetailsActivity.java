/*
 * Shows one ship's details, looked up by the "id" intent extra. onCreate sends a GET for that id,
 * and ShipDetailsCallback stores the parsed ShipDetailsEntity in shipDetails and posts message 0.
 * ShipDetailsHandler then calls fillData on the main thread, which fills the header fields,
 * photos, verification icons, the newest comment and the list of sailing schedules. The chat and
 * more-comments clicks read the same shipDetails and open nothing until it is set. Area and
 * category ids are turned into names through DataCache.
 */
package cn.sydazo.fanli.shipsearch.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.sydazo.fanli.R;
import cn.sydazo.fanli.common.AppActivityStack;
import cn.sydazo.fanli.common.BaseActivity;
import cn.sydazo.fanli.common.config.DataCache;
import cn.sydazo.fanli.common.config.Preferences;
import cn.sydazo.fanli.common.http.ApiClient;
import cn.sydazo.fanli.common.utils.DialogUtils;
import cn.sydazo.fanli.common.view.LoadingImgDialog;
import cn.sydazo.fanli.main.ui.UILApplication;
import cn.sydazo.fanli.user.login.model.LocationEntity;
import cn.sydazo.fanli.user.personal.model.ShipType;
import cn.sydazo.fanli.user.personal.view.CircleImageView;
import cn.sydazo.fanli.picker.ui.WtfhActivity;
import cn.sydazo.fanli.zc.model.ShipDetailsEntity;
import cn.sydazo.fanli.zc.model.ShipdInfoEntity;

import cn.sydazo.fanli.common.tools.JsonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 船只详情Activity
 */
public class ShipDetailsActivity extends BaseActivity
{
	/**
	 * Package-visible so that ShipDetailsCallback can anchor its error tip to this view.
	 */
	RelativeLayout backButton;
	/**
	 * Set by ShipDetailsCallback just before it posts message 0; it stays null until the response
	 * arrives, and fillData and the click cases read it (the click cases do nothing while null).
	 */
	ShipDetailsEntity shipDetails;
	private TextView shipNoView,weightLabel,weightView,lengthWidthLabel,lengthWidthView,cableLabel,cableView,
	cabinTypeView,shipNameView,finishView,commentView,userNameView;
	private ListView shipdListView;
	private RatingBar ratingBar;
	private ImageView chatButton,callButton;
	private CircleImageView userPhotoView,supplierPhotoView;
	private ImageView shipPicView,certVerifiedView,idcardVerifiedView;
	private DisplayImageOptions personPhotoOptions,shipPhotoOptions;
	/**
	 * The contact number, copied from shipDetails in fillData and read by the dial case; it stays
	 * null until fillData has run.
	 */
	private String mobile;
	/**
	 * The ship's comments, parsed from the JSON string held in shipDetails; only the first entry
	 * is displayed.
	 */
	private JSONArray comments;
	private ApiClient httpClient;
	private LinearLayout commentLayout;
	private RelativeLayout moreCommentsButton;
	/**
	 * Created while the activity is constructed, so the no-argument Handler binds to the main
	 * thread's looper and fillData runs there.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new ShipDetailsHandler(this);
	/**
	 * One listener shared by every image load on this screen; it fades in each URI the first time
	 * that URI is displayed.
	 */
	private ImageLoadingListener imageListener = new FirstDisplayListener();
	private String shipId;
	private int fromNewsDetail = 0;//是否跳转自新闻详情，是的话隐藏“发送货源”（1为是）
	
	/**
	 * 初始化控件
	 */
	@Override
	protected void initViews()
	{
		// Looks up every view that fillData and onViewClick use; each id must exist in
		// ship_details_layout.
		commentLayout = (LinearLayout)findViewById(R.id.ll_comment);
		backButton = (RelativeLayout)findViewById(R.id.back_but);
		moreCommentsButton = (RelativeLayout)findViewById(R.id.btn_morecomments);
		shipNoView = (TextView)findViewById(R.id.ship_no);
		weightLabel = (TextView)findViewById(R.id.lable_weight);
		weightView = (TextView)findViewById(R.id.ship_weight);
		lengthWidthView = (TextView)findViewById(R.id.ship_length_width);
		cableView = (TextView)findViewById(R.id.ship_cablengthwidth);
		cabinTypeView = (TextView)findViewById(R.id.ship_cabintype);
		shipNameView = (TextView)findViewById(R.id.edit_sname);
		finishView = (TextView)findViewById(R.id.ship_finish);
		lengthWidthLabel = (TextView)findViewById(R.id.lable_length_width);
		cableLabel = (TextView)findViewById(R.id.lable_cablengthwidth);
		commentView = (TextView)findViewById(R.id.shipcomments);
		userNameView = (TextView)findViewById(R.id.shipusername);
		ratingBar = (RatingBar)findViewById(R.id.small_ratingbar);
		shipdListView = (ListView)findViewById(R.id.list_shipds);
		chatButton = (ImageView) findViewById(R.id.btn_zc_fshd);
		callButton = (ImageView)findViewById(R.id.btn_zc_bddh);
		userPhotoView = (CircleImageView)findViewById(R.id.user_photo);
		supplierPhotoView = (CircleImageView)findViewById(R.id.supp_img);
		shipPicView = (ImageView)findViewById(R.id.ship_pic);
		certVerifiedView = (ImageView)findViewById(R.id.iv_certVerified);
		idcardVerifiedView = (ImageView)findViewById(R.id.iv_idcardVerified);
	}
	
	@Override
	protected void initListeners()
	{
	}
	
	/**
	 * 设置点击监听
	 */
	@Override
	protected void initData()
	{
		// Registers this activity as the listener for the four buttons whose ids onViewClick
		// switches on.
		backButton.setOnClickListener(this);
		moreCommentsButton.setOnClickListener(this);
		chatButton.setOnClickListener(this);
		callButton.setOnClickListener(this);
	}
	
	//设置显示船只所有船期的ListView的高度
	private void setListViewHeight(ListView listView) 
	{   
        // Sizes the list so that every row shows at once. Each row is built fresh, measured with
        // unspecified width and height, and the heights are summed, then one divider per row and a
        // fixed 40 px are added. For three 60 px rows and 2 px dividers the height is 180 + 6 + 40
        // = 226. The adapter must already be set, as fillData does before calling this.
        ListAdapter listAdapter = listView.getAdapter();   
        int totalHeight = 0;  
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) 
        {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight(); 
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();   
        params.height = totalHeight +(listView.getDividerHeight() * listView.getCount()); 
        params.height = params.height + 40;
        listView.setLayoutParams(params); 
    }   
	
	/**
	 * Requires a non-null shipDetails; ShipDetailsHandler calls this only after the callback has
	 * set it. The comments and the schedules are parsed in separate try blocks, so bad comment
	 * JSON still lets the schedules show.
	 */
	final void fillData() {
		mobile = shipDetails.getMobile();
		shipNoView.setText(shipDetails.getNo());
		weightView.setText(Integer.toString(shipDetails.getTonnage()) + "吨");
		weightLabel.setText(getCategoryName(shipDetails.getCategory()));
		// trimZeroSuffix drops only a trailing ".0", so a length of "12.0" shows as 12米 and "12.5"
		// as 12.5米.
		lengthWidthLabel.setText("船(长)" + trimZeroSuffix(shipDetails.getLength())+"米 ");
		lengthWidthView.setText("(宽)" + trimZeroSuffix(shipDetails.getWidth())+"米");
		cableLabel.setText("舱口(长)" + trimZeroSuffix(shipDetails.getClength())+"米 ");
		cableView.setText("(宽)" + trimZeroSuffix(shipDetails.getCwidth())+"米");
		// Cabin type 1 shows 前置; every other value, including 0, shows 后置.
		cabinTypeView.setText(shipDetails.getCabtype()==1?"前置":"后置");
		shipNameView.setText(shipDetails.getOname());
		// The rating is halved for the bar, so a rating of 7 sets it to 3.5.
		ratingBar.setRating(Float.valueOf(shipDetails.getRating())/2);
		
		// Without an avatar path, the supplier photo keeps whatever image the layout gives it.
		if (shipDetails.getAvatarpath()!=null) {
			ImageLoader.getInstance().displayImage(shipDetails.getAvatarpath(),supplierPhotoView, personPhotoOptions,imageListener);
		}
		
		// Only the first comma-separated picture is shown, and only if it is longer than five
		// characters: for "p1.jpg,p2.jpg" the loader gets p1.jpg, which has six characters.
		String[] picStrs = shipDetails.getPic().split("\\,");
		if (picStrs!=null && picStrs.length>0) {
			if (picStrs[0].length()>5) {
				ImageLoader.getInstance().displayImage(picStrs[0],shipPicView, shipPhotoOptions,imageListener);
			}
		}
		
		// Only the value 1 counts as verified, here and for the ID card below; any other value
		// shows the unverified icon.
		if (shipDetails.getCertVerified()==1) {
			certVerifiedView.setBackgroundDrawable(getResources().getDrawable(R.drawable.huoyuan_yirenzheng_22));
		} else {
			certVerifiedView.setBackgroundDrawable(getResources().getDrawable(R.drawable.huoyuan_weirenzheng));
		}
		
		if (shipDetails.getIdcardVerified()==1) {
			idcardVerifiedView.setBackgroundDrawable(getResources().getDrawable(R.drawable.zcxq_shi));
		} else {
			idcardVerifiedView.setBackgroundDrawable(getResources().getDrawable(R.drawable.weishi));
		}
		
		
		
		//船只已配单数
		finishView.setText("已成单数 " + Integer.toString(shipDetails.getDcount()) + " 笔");
		
		try {
			// getComments must hold a JSON array string. An empty array hides the whole comment
			// block, while a parse error only logs and leaves the block as the layout has it.
			comments = new JSONArray(shipDetails.getComments());
			
			if (comments !=null && comments.length()>0) {
				//取第一条评论
				JSONObject lastestComment = comments.optJSONObject(0);
				// optString gives an empty string for a missing key, so absent fields show as
				// blank text.
				commentView.setText(lastestComment.optString("comment"));
				userNameView.setText(lastestComment.optString("name"));
				if (lastestComment.optString("avatarpath")!=null) {
					ImageLoader.getInstance().displayImage(lastestComment.optString("avatarpath"),userPhotoView, personPhotoOptions,imageListener);
				}
			} else {
				commentLayout.setVisibility(View.GONE);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		try {
			List<Map<String, Object>> data = new ArrayList<Map<String,Object>>();
			JSONArray schedules = new JSONArray(shipDetails.getShipds());
			
			// The first row is a header: labels in the time and route columns, a blank separator,
			// no dest entry and a null image, so it shows no arrow.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("btime", "空船时间");
			map.put("ship_cabintype"," ");
			map.put("etime", "");
			map.put("src", "航行方向");
			map.put("supp_img", null);
			data.add(map);
			
			for (int i = 0; i < schedules.length(); i++)
			{
				ShipdInfoEntity shipds = JsonUtils.fromJson(schedules.getJSONObject(i).toString(), ShipdInfoEntity.class);
				Map<String, Object> imap = new HashMap<String, Object>();
				if (shipds.getBtime()!=null) {
					// A non-empty time is cut to its first ten characters, so it must be at least
					// that long. A null time leaves the key out, which SimpleAdapter shows as
					// empty text.
					String time = shipds.getBtime().isEmpty() ? "" : shipds.getBtime().substring(0, 10);
					imap.put("btime",time);
				} 
				// "~" stands between the start and end dates in each schedule row.
				imap.put("ship_cabintype", "~");
				// The arrow drawable is stored as a row value, and ShipDetailsViewBinder puts it
				// on the ImageView.
				Drawable drawable = getResources().getDrawable(R.drawable.zcxq_arrive);
				if (shipds.getEtime()!=null) {
					String etime = shipds.getEtime().isEmpty() ? "" : shipds.getEtime().substring(0, 10);
					imap.put("etime", etime);
				} 
				// getAreaName maps an unknown area id to an empty name.
				String src = getAreaName(shipds.getSrc());
				imap.put("src", src);
				imap.put("supp_img", drawable);
				String dest = getAreaName(shipds.getDest());
				imap.put("dest", dest);
				data.add(imap);
			}
			
			// Keys and view ids pair up by position, so "src" fills shipd_src and "dest" fills
			// shipd_dest.
			SimpleAdapter adapter = new SimpleAdapter(this, data, R.layout.shipds_listview, new String[] { "btime", "ship_cabintype", "etime", "src", "supp_img", "dest" }, new int[] { R.id.shipd_btime, R.id.ship_cabintype,
			                     R.id.shipd_etime, R.id.shipd_src, R.id.supp_img, R.id.shipd_dest});
			
			//给adapter添加图片
			adapter.setViewBinder(new ShipDetailsViewBinder(this));
			shipdListView.setAdapter(adapter);
			// Measured only after setAdapter, because setListViewHeight reads its rows from the
			// adapter.
			setListViewHeight(shipdListView);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Compares the id's decimal string with each cached ship type id and returns the first match's
	 * name. No match, including an empty cache, gives 散货船.
	 */
	public String getCategoryName(int id) {
		String name = "散货船";
		String catID = String.valueOf(id);
		for (int i = 0; i < DataCache.getShipTypes(this).size(); i++)
		{
			ShipType type = DataCache.getShipTypes(this).get(i);
			if (catID.equals(type.getId()))
			{
				name = type.getType();
				break;
			}
		}
		return name;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The content view is set before super.onCreate, and chatButton is read right after it, so
		// the views must be bound by then.
		setContentView(R.layout.ship_details_layout);
		super.onCreate(savedInstanceState);
		
		// Added to the activity stack here; the back button removes it again.
		AppActivityStack.getInstance().addActivity(this);
		loadingDialog = new LoadingImgDialog(this);
		httpClient = ApiClient.getInstance(this);
		Intent intent = getIntent();
		if (intent != null) {
			// The "id" extra becomes the last path segment of the details request.
			shipId= intent.getStringExtra("id");
			fromNewsDetail = intent.getIntExtra("isComeFromNewsDetail", 0);
			// Only the value 1 hides the chat button; a missing extra defaults to 0.
			if (fromNewsDetail==1) {
				chatButton.setVisibility(View.GONE);
				Log.e("执行了","执行了");
			}
		}
		
		//显示图片的配置
		personPhotoOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.zcxq_touxiang) //设置图片在下载期间显示的图片。
		.showImageForEmptyUri(R.drawable.zcxq_touxiang)  //设置图片Uri为空或是错误的时候显示的图片。
		.showImageOnFail(R.drawable.zcxq_touxiang) //设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory(true)  
		.cacheOnDisk(true) 
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
		.build();
		
		//显示图片的配置
		shipPhotoOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.zhaochuan_pic_default) //设置图片在下载期间显示的图片。
		.showImageForEmptyUri(R.drawable.zhaochuan_pic_default)  //设置图片Uri为空或是错误的时候显示的图片。
		.showImageOnFail(R.drawable.zhaochuan_pic_default) //设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory(true)  
		.cacheOnDisk(true) 
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
		.build();
		
		// Runs last, after httpClient and shipId are set, so the display options above exist
		// before any response can reach fillData.
		loadShipDetails();
	}
	

	/**
	 * Fades an image in over 500 ms the first time its URI finishes loading in this process; later
	 * loads of the same URI appear without animation. The URI list is static, so every instance
	 * shares it, and it only grows.
	 */
	private static class FirstDisplayListener extends SimpleImageLoadingListener
	{
		static final List<String> displayedImages = Collections	.synchronizedList(new LinkedList<String>());
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
		{
			// With no bitmap there is nothing to animate, and the URI is not recorded.
			if (loadedImage != null)
			{
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay)
				{
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	
	@Override
	protected void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.back_but:
			// finish is followed by removing this activity from the stack that onCreate added it
			// to.
			finish();
			AppActivityStack.getInstance().removeActivity(this);
			break;
		case R.id.btn_zc_fshd://发送货源
			// The network check comes first and returns with a toast. After that, a null
			// shipDetails, meaning the details have not arrived, makes the click do nothing.
			if (!UILApplication.networkAvailable)
			{
				Toast.makeText(this, "网络连接失败,请检查网络", Toast.LENGTH_SHORT).show();
				return;
			}
			if (shipDetails == null) {
				break;
			}
			Intent chatIntent = new Intent();
			// WtfhActivity receives getSid as "shipid" and getSuid as "shipuid".
			chatIntent.putExtra("shipid", shipDetails.getSid());
			chatIntent.putExtra("shipuid", shipDetails.getSuid());
			chatIntent.setClass(this, WtfhActivity.class);
			startActivity(chatIntent);
			break;
		case R.id.btn_zc_bddh://拨打电话
			// Opens the dialer with mobile filled in, with no network check; ACTION_DIAL leaves
			// placing the call to the user.
			Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + mobile));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
			break;
		case R.id.btn_morecomments:
			if (!UILApplication.networkAvailable)
			{
				Toast.makeText(this, "网络连接失败,请检查网络", Toast.LENGTH_SHORT).show();
				return;
			}
			if (shipDetails == null) {
				break;
			}
			Intent commentIntent = new Intent();
			// CommentListActivity receives getSuid as "suid" and the comment count as
			// "commentcnt".
			commentIntent.putExtra("suid", shipDetails.getSuid());
			commentIntent.putExtra("commentcnt", shipDetails.getCommentcnt());
			commentIntent.setClass(this, CommentListActivity.class);
			startActivity(commentIntent);
			break;
		}
		
	}
	
	private String getAreaName(int id)
	{
		// Searches the cached locations in order; the first matching id wins, and an unknown id
		// gives an empty string.
		for (LocationEntity loc : DataCache.getLocations(this))
		{
			if (id == loc.getId())
			{
				return loc.getName();
			}
		}
		return "";
	}
	
	//获取船只详情
	private void loadShipDetails() {
		// The progress dialog shown here is dismissed by ShipDetailsHandler after fillData, or by
		// ShipDetailsCallback.onError.
		DialogUtils.showProgress(this, "获取船只详情中...");
		// getInstance is called only for its effect before the static getToken; its return value
		// is unused.
		Preferences.getInstance(this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("Content-Type", "application/json");
		map.put("token", Preferences.getToken());
		// The token goes in a request header and the ship id as the last path segment.
		httpClient.sendGet("/api/v1/business/g/ship/" + shipId, map, new ShipDetailsCallback(this));
	}

	//转换小数点,字符串以.0结尾的去掉要
		public String trimZeroSuffix(String str) {
	 		// Removes one trailing ".0", so "12.0" becomes "12" while "12.5" and "12.50" stay
	 		// unchanged; null is returned as null.
	 		if (str != null && str.endsWith(".0")) {
	 			return str.substring(0, str.length() - 2);
	 		}
	 		return str;
	 	}
}
