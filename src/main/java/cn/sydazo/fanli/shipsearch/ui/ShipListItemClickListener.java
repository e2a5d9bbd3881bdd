/*
 * Opens ShipDetailsActivity for a tapped row and passes the ship id as a string extra. When the
 * app-wide network flag is false, it only shows a toast and opens nothing.
 */
package cn.sydazo.fanli.shipsearch.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.sydazo.fanli.main.ui.UILApplication;
import cn.sydazo.fanli.zc.model.ShipEntity;

class ShipListItemClickListener implements AdapterView.OnItemClickListener {

	/**
	 * 列表项点击，打开船只详情
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (!UILApplication.networkAvailable) {
			Toast.makeText(fragment.getActivity(), "网络连接失败,请检查网络", Toast.LENGTH_SHORT).show();
			return;
		} else {
			// The click position is one ahead of the ships index, so position 1 reads
			// ships.get(0).
			ShipEntity entity = fragment.ships.get(position - 1);
			Intent intent = new Intent();
			intent.putExtra("id", Integer.toString(entity.getSid()));
			intent.setClass(fragment.getActivity(), ShipDetailsActivity.class);
			fragment.startActivity(intent);
		}
	}

	final ShipListFragment fragment;

	ShipListItemClickListener(ShipListFragment fragment) {
		this.fragment = fragment;
	}
}
