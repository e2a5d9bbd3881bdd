/*
 * Fills each row of a message list from a NewsInfo entry, reusing inflated rows through a
 * ViewHolder kept in the row's tag. The type code picks a label, isRead decides whether an unread
 * marker shows, and the timestamp is split onto two lines. The backing list can be replaced with
 * setNewsList.
 */
package cn.sydazo.fanli.main.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sydazo.fanli.R;
import cn.sydazo.fanli.common.db.NewsInfo;

import java.util.List;

public class NewsListAdapter extends BaseAdapter {
	
	private Context context = null;
	private List<NewsInfo> newsList;
	
	public List<NewsInfo> getNewsList() {
		return newsList;
	}

	public void setNewsList(List<NewsInfo> newsList) {
		this.newsList = newsList;
	}

	public NewsListAdapter(List<NewsInfo> list, Context context){
		this.newsList = list;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return newsList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new row is inflated and its four child views are looked up once; a recycled row reuses
		// the holder stored in its tag.
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.mynews_item, null);
			convertView.setTag(viewHolder);
			
			viewHolder.timeView = (TextView)convertView.findViewById(R.id.tv_atime);
			viewHolder.contentView = (TextView)convertView.findViewById(R.id.tv_content);
			viewHolder.typeView = (TextView) convertView.findViewById(R.id.tv_type);
			viewHolder.iconView =(ImageView) convertView.findViewById(R.id.iv_icon);
		}
		else{
			viewHolder = (ViewHolder)convertView.getTag(); 
		}
		NewsInfo newsInfo = newsList.get(position);
		//放置数据
		if(newsInfo.type == 1){
			viewHolder.typeView.setText("公告信息");
		}else if(newsInfo.type == 2 || newsInfo.type == 3 || newsInfo.type == 4 || newsInfo.type == 5) {
			viewHolder.typeView.setText("交易信息");
		}else if(newsInfo.type == 6) {
			viewHolder.typeView.setText("交易信息");
		}else if(newsInfo.type == 7) {
			viewHolder.typeView.setText("圈子信息");
		}
		// Any isRead value other than 0 clears the icon, which matters on a recycled row that last
		// showed an unread item.
		if(newsInfo.isRead==0) {
			viewHolder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.dingdan_lvyuan_15));
		}else {
			viewHolder.iconView.setImageDrawable(null);
		}
		viewHolder.contentView.setText(newsInfo.title);
		// Needs at least 19 characters: for "yyyy-MM-dd HH:mm:ss" the first 10 give the date and
		// characters 10 to 18 give the space and the time, joined by a <br/> so Html renders two
		// lines. A null or shorter value leaves the time view unchanged.
		if(newsInfo.atime!=null && newsInfo.atime.length()>18) {
			viewHolder.timeView.setText(Html.fromHtml(newsInfo.atime.substring(0, 10) + "<br/>"+ newsInfo.atime.substring(10, 19)));
		}	
		return convertView;
	}
	
	private class ViewHolder{
		
		private TextView timeView; // 时间
		private TextView contentView; //内容
		private TextView typeView; //类型
		private ImageView iconView; //未读标志
	}
}
