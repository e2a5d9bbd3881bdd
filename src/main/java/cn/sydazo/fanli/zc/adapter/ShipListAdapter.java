/*
 * Renders ShipEntity rows with recycled views, filling in text, rating, certification icon and a
 * photo loaded in the background. Each row's two buttons share one ShipItemClickListener, which
 * reports taps through the Handler passed to the constructor, so the owner of that handler decides
 * what a tap does. Photos load through Universal Image Loader with a placeholder and memory and
 * disk caching, and a static listener fades each URL in only on its first display. Helpers turn an
 * update timestamp into a relative age, cut a trailing ".0" from numbers and map a category code
 * to a ship-type name.
 */
package cn.sydazo.fanli.zc.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.sydazo.fanli.R;
import cn.sydazo.fanli.common.config.DataCache;
import cn.sydazo.fanli.user.personal.model.ShipType;
import cn.sydazo.fanli.zc.model.ShipEntity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class ShipListAdapter extends BaseAdapter {
	
	/**
	 * Receives the what-3 and what-4 row messages built by ShipItemClickListener; it is
	 * package-visible so that listener can reach it.
	 */
	Handler handler;
	/**
	 * ShipItemClickListener also uses this for its toast, while getView and getShipTypeName use it
	 * for drawables and the type lookup.
	 */
	Context context;
	private List<ShipEntity> ships;
	private LayoutInflater inflater;
	private DisplayImageOptions displayOptions;
	private ImageLoadingListener imageListener = new FadeInImageListener();
	/**
	 * One instance is set on both buttons of every row; the position tag is what tells the taps
	 * apart.
	 */
	private View.OnClickListener itemClickListener =new ShipItemClickListener(this);
	
	public List<ShipEntity> getShips() {
		return ships;
	}


	/**
	 * Replaces the list reference only; the list view shows the new rows once notifyDataSetChanged
	 * is called.
	 */
	public void setShips(List<ShipEntity> ships) {
		this.ships = ships;
	}



	public ShipListAdapter(Context context, List<ShipEntity> ships, Handler handler) {
		this.context = context;
		this.ships = ships;
		this.inflater = LayoutInflater.from(context);
	    // Loading, an empty URI and a failed load all show the same default ship picture. RGB_565
	    // uses two bytes per pixel instead of four and has no alpha.
	    this.displayOptions =
	        new DisplayImageOptions.Builder()
	                    .showImageOnLoading(R.drawable.zhaochuan_pic_default)
	                    .showImageForEmptyUri(R.drawable.zhaochuan_pic_default)
	                    .showImageOnFail(R.drawable.zhaochuan_pic_default)
	                    .cacheInMemory(true)
	                    .cacheOnDisk(true)
	                    .considerExifParams(true)
	                    .bitmapConfig(Bitmap.Config.RGB_565)
	                    .build();
		this.handler =handler;
	}
	
	
	private static class FadeInImageListener  extends SimpleImageLoadingListener{
		
		/**
		 * Static, so it is shared by every adapter and kept for the life of the process; it
		 * records each URL that has already faded in.
		 */
		static final List<String> loadedUrls = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Only the first completed load of a URL animates; later displays of that URL,
				// such as a recycled row scrolling back, show at once.
				boolean firstDisplay = !loadedUrls.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					loadedUrls.add(imageUri);
				}
			}
		}
		
	}


	@Override
	public int getCount() {
		// A null list and an empty list both report zero rows, so getItem and getView are not
		// asked for rows before data is set.
		return this.ships==null||ships.size()<=0?0:ships.size();
	}

	@Override
	public Object getItem(int position) {
		return ships.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are plain positions, so they change whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShipEntity ship = ships.get(position);
		ViewHolder viewHolder ;
		// A new row inflates the layout and caches its child views in the tag; a recycled row
		// takes that cache back instead of repeating the findViewById calls.
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = this.inflater.inflate(R.layout.ship_listview_item, null);
			
			viewHolder.callButton =(ImageView) convertView.findViewById(R.id.btn_zc_bddh);
			viewHolder.sendCargoButton =(ImageView) convertView.findViewById(R.id.btn_zc_fshd);
			
			viewHolder.cabinLabel = (TextView) convertView.findViewById(R.id.lable_cabin);
			viewHolder.lengthWidthLabel = (TextView) convertView.findViewById(R.id.lable_length_width);
			viewHolder.cabinText = (TextView) convertView.findViewById(R.id.ship_cabin);
			viewHolder.weightLabel = (TextView) convertView.findViewById(R.id.lable_weight);
			viewHolder.cabinTypeText = (TextView) convertView.findViewById(R.id.ship_cabintype);
			viewHolder.finishText = (TextView) convertView.findViewById(R.id.ship_finish);
			viewHolder.shipLengthWidthText = (TextView) convertView.findViewById(R.id.ship_length_width);
			viewHolder.noText = (TextView) convertView.findViewById(R.id.ship_no);
			viewHolder.picView = (ImageView) convertView.findViewById(R.id.ship_pic);
			
			viewHolder.weightText = (TextView) convertView.findViewById(R.id.ship_weight);
			viewHolder.certIcon = (ImageView) convertView.findViewById(R.id.iv_rz);
			viewHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.small_ratingbar);
			convertView.setTag(viewHolder);
		}else{
			
			viewHolder =(ViewHolder) convertView.getTag(); 
		}
		//时间显示
		@SuppressWarnings("unused")
		String  utime =null;
		try {
			utime =ship.getUtime().substring(0, 11);
		} catch (Exception e) {
		}
		// The stored rating is halved for the bar, e.g. 7 shows as 3.5 stars.
		float rating = Float.valueOf(ship.getRating()) / 2;
		viewHolder.ratingBar.setRating(rating);
		// The ship number is followed by a grey suffix built from formatTimeAgo and rendered
		// through Html.fromHtml.
		viewHolder.noText.setText(Html.fromHtml(ship.getNo()+"<font color=\"#999999\"> ("+formatTimeAgo(ship.getUtime())+"更新)"+"</font>"));
		viewHolder.finishText.setText("已成"+Integer.toString(ship.getDcount())+"单");
		viewHolder.weightText.setText(Integer.toString(ship.getTonnage())+"吨");
		// An unknown category code still shows getShipTypeName's default name.
		viewHolder.weightLabel.setText(getShipTypeName(ship.getCategory()));
		// formatNumber cuts a trailing ".0", so "32.0" shows as "32" while "32.5" is kept.
		viewHolder.lengthWidthLabel.setText("船 (长) "+this.formatNumber(ship.getLength())+"米 ");
		viewHolder.shipLengthWidthText.setText("(宽)"+this.formatNumber(ship.getWidth())+"米");
		
		viewHolder.cabinLabel.setText("舱口(长)"+this.formatNumber(ship.getClength())+"米");
		viewHolder.cabinText.setText(" (宽)"+this.formatNumber(ship.getCwidth())+"米");
		// Only a value of exactly 1 shows the verified icon; any other value shows the unverified
		// one.
		if(ship.getCertverified()==1){//是否有认证标志
			viewHolder.certIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.huoyuan_yirenzheng_22));
		}else{
			viewHolder.certIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.huoyuan_weirenzheng));
		}
		
		//显示照片
		String[] picUrls =ship.getPic().split("\\,");
		// Only the first comma-separated entry of the pic string is displayed.
		if(picUrls!=null&&picUrls.length>0){
			
			// Exceptions from displayImage are caught and ignored so the rest of the row still
			// binds.
			try {
				ImageLoader.getInstance().displayImage(picUrls[0], viewHolder.picView, displayOptions, imageListener);
			} catch (Exception e) {
			}
			
			
		}else{
			//显示默认图 zhaochuan_pic_default
			viewHolder.picView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.zhaochuan_pic_default));
		}
		// A cabtype of 1 picks the first label; any other value picks the second.
		viewHolder.cabinTypeText.setText(ship.getCabtype()==1?"前置":"后置");
		//按钮绑定事件
		
		viewHolder.callButton.setTag(position);
		viewHolder.callButton.setOnClickListener(this.itemClickListener);

		viewHolder.sendCargoButton.setTag(position);
		viewHolder.sendCargoButton.setOnClickListener(this.itemClickListener);
		
		
		
		
		
		return convertView;
	}
	
	private class ViewHolder {
		
		private ImageView picView;
		private ImageView callButton;
		private ImageView sendCargoButton;
		private TextView noText;
		private TextView finishText;
		private TextView weightText;
		private TextView lengthWidthLabel;
		private TextView weightLabel;
		private TextView cabinLabel;
		private TextView shipLengthWidthText;
		private TextView cabinText;
		private TextView cabinTypeText;
		private ImageView certIcon;
		private RatingBar ratingBar;
		
	}

	
	/**
	 * Gives a relative age by subtracting the parsed timestamp from the current time; a null
	 * timestamp returns the same one-week text as an age of 8 or more days.
	 */
	public String formatTimeAgo(String timestamp){
		
		if(timestamp==null){
			return "一周前";
		}
		// Parsed in the device's default time zone, and parse reads from the start of the string,
		// so text after the seconds field is ignored.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");   
		try {
			Date date = format.parse(timestamp);
			Calendar calendar1 = Calendar.getInstance();
			calendar1 .setTime(new Date());//得到当前日期
			Calendar calendar2 = Calendar.getInstance();
			calendar2.setTime(date);
			long longTime1 = calendar1.getTimeInMillis();  
			long longTime2 = calendar2.getTimeInMillis(); 
			
			long longTime3= longTime1-longTime2;
			
			// Partial units round up, e.g. 90 s gives 90000 % 60000 = 30000 > 0, so 1 + 1 = 2
			// minutes. An exact 3600000 ms fails this test and becomes 1 hour below, and 23 h 30
			// min shows as 24 hours.
			if (longTime3 < 1000 * 60 * 60) {
				return longTime3 % (1000 * 60) > 0 ? (longTime3 / (1000 * 60) + 1) + "分钟前": (longTime3 / (1000 * 60)) + "分钟前";
			}
			else if (longTime3 < 1000 * 60 * 60 * 24) {
				return longTime3 % (1000 * 60 * 60) > 0 ? (longTime3 / (1000 * 60 * 60) + 1)+ "小时前" : (longTime3 / (1000 * 60 * 60)) + "小时前";
			} else {
				// Days are truncated, e.g. 47 hours is 1 day; 7 days still shows a count, and 8 or
				// more switches to the one-week text.
				long days = longTime3 / (1000 * 60 * 60 * 24);
				return days < 8 ? days + "天前" : "一周前";
			}
			
			
		} catch (ParseException e) {
			e.printStackTrace();
		} 
		
		// Reached only when parsing throws ParseException.
		return "";
		
	}
	
	
	/**
	 * 去掉数值末尾的".0"
	 * @param value
	 */
	public String formatNumber(String value){
		
		// Null, and any value not ending in ".0", comes back unchanged; "12.0" becomes "12", while
		// "1.00" stays as it is.
		if(value==null||!value.endsWith(".0")){
			return value;
		}
		return value.substring(0, value.length()-2);
		
	}
	
	/**
	 * 获取对应类型
	 * @param type
	 */
	public String getShipTypeName(int type){
		// Returned when no cached ship type matches.
		String name ="散货船";
		String typeId = String.valueOf(type);
		// A linear search compares each cached id with the decimal string of type and stops at the
		// first match; DataCache.getShipTypes is called again on every iteration.
		for(int i =0;i<DataCache.getShipTypes(context).size();i++){
			ShipType shipType =DataCache.getShipTypes(context).get(i);
			if(typeId.equals(shipType.getId())){
				name = shipType.getType();
				break;
			}
		}
		return name;
		
	}
	

}
