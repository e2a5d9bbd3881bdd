/*
 * Binds each NewDetail to a message list row, setting its title, a time string and a marker icon.
 * The icon shows only when the activity's tabType is not 1 and the item's readed flag is not 1.
 */
package cn.sydazo.fanli.main.ui;

import android.content.Context;
import android.widget.ImageView;

import cn.sydazo.fanli.R;
import cn.sydazo.fanli.common.adapter.CommonAdapter;
import cn.sydazo.fanli.common.adapter.ViewHolder;
import cn.sydazo.fanli.main.model.NewDetail;

import java.util.List;

/**
 * 消息列表的数据适配
 */

class NewsListAdapter extends CommonAdapter<NewDetail> {
	final MyNewsCenterActivity activity;

	NewsListAdapter(MyNewsCenterActivity activity, Context context, List<NewDetail> datas,
			int layResId) {
		super(context, datas, layResId);
		this.activity = activity;
	}

	@Override
	public void convert(ViewHolder helper, NewDetail item) {
		//title
		helper.setText(R.id.tv_content, item.getTitle());
		//时间
		if(item.getAtime() != null){
			// substring(0, 19) keeps the first 19 characters and throws if the string is shorter.
			helper.setText(R.id.tv_atime, item.getAtime().substring(0, 19));
		}else{
			// When atime is null, ctime is used instead, so ctime must then be non-null and at
			// least 19 characters long.
			helper.setText(R.id.tv_atime, item.getCtime().substring(0, 19));
		}
		ImageView iv_icon = (ImageView) helper.getView(R.id.iv_icon);
		//标记图片
		if (activity.tabType == 1) {
			iv_icon.setImageDrawable(null);
		}else {
			if (item.getReaded() == 1) {
				iv_icon.setImageDrawable(null);
			}else {
				iv_icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.dingdan_lvyuan_15));
			}
		}
		
	}
	
}
