/*
 * Opens the detail screen for a tapped row in the news centre. When tabType is 1, the item's
 * title, content and time are sent as strings to MyNewsDetailActivity. On any other tab, the
 * chosen screen depends on mtype, and an unread item is then marked read both on the server side
 * call and locally.
 */
package cn.sydazo.fanli.main.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.sydazo.fanli.main.model.NewDetail;
import cn.sydazo.fanli.order.ui.OrderDetailsActivity;

/**
 * Item单击事件处理
 *
 */
class MyNewsItemClickListener implements AdapterView.OnItemClickListener{
	// 声明外部类对象
	final MyNewsCenterActivity activity;
	MyNewsItemClickListener(MyNewsCenterActivity activity){
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(activity.newsList.size() >= 1){
			// The list row is shifted down by one, so row 1 maps to newsList item 0. The size
			// check only ensures that the list is not empty.
			NewDetail newInfo = activity.newsList.get(position - 1);
			if(activity.tabType == 1){
				Bundle bundle = new Bundle();
				bundle.putString("title", newInfo.getTitle());
				bundle.putString("content", newInfo.getContent());
				bundle.putString("atime", newInfo.getAtime());
				Intent intent = new Intent(activity,MyNewsDetailActivity.class);
				intent.putExtras(bundle);
				activity.startActivity(intent);
			}else {
				Bundle bundle = new Bundle();
				bundle.putSerializable("newInfo", newInfo);
				// Types 3 and 5 both open MyOrderNewDetailActivity with the whole serialized item.
				// Other types open nothing but are still marked read below.
				if(newInfo.getMtype() == 3){
					Intent intent = new Intent(activity,MyOrderNewDetailActivity.class);
					intent.putExtras(bundle);
					activity.startActivity(intent);
				}else if(newInfo.getMtype() == 5){
					Intent intent = new Intent(activity,MyOrderNewDetailActivity.class);
					intent.putExtras(bundle);
					activity.startActivity(intent);
				}else if(newInfo.getMtype() == 6){
					// Type 6 opens the order itself, using the item's oid and a fixed status of 5.
					Intent intent = new Intent(activity,OrderDetailsActivity.class);
					intent.putExtra("status", 5);
					intent.putExtra("id", newInfo.getOid());
					activity.startActivity(intent);
				}
				// Setting readed to 1 locally and notifying the adapter redraws the row at once,
				// without waiting to reload the list.
				if(newInfo.getReaded() == 0){
					activity.markMessageRead(newInfo.getId());
					newInfo.setReaded(1);
					activity.newsAdapter.notifyDataSetChanged();
				}
				
			}
		}
	}

}
