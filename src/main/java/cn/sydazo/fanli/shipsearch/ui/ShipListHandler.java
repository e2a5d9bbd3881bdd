/*
 * Runs the fragment's UI work by message code. Code 0 pushes the collected ships into the adapter
 * and ends loading, and 1 starts a refresh. Codes 3 and 4 read a "position" int from the message
 * bundle and either open WtfhActivity for that ship or open the dialer with its mobile number.
 */
package cn.sydazo.fanli.shipsearch.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import cn.sydazo.fanli.common.utils.DialogUtils;
import cn.sydazo.fanli.picker.ui.WtfhActivity;
import cn.sydazo.fanli.zc.model.ShipEntity;

class ShipListHandler extends Handler {

	/**
	 * 结果处理
	 */
	@Override
	public void handleMessage(Message message) {
		DialogUtils.dismissProgress();
		switch (message.what) {
		case 0:
			// After a non-empty page the callback leaves hasMore true, so the adapter gets the
			// list here.
			if (fragment.hasMore) {
				fragment.shipAdapter.setShips(fragment.ships);
				fragment.shipAdapter.notifyDataSetChanged();
			}
			fragment.stopLoading();
			break;
		case 1:
			fragment.onRefresh();
			break;
		case 3:
			int shipPosition = message.getData().getInt("position");
			// The position indexes ships directly, with no offset, unlike the item click listener.
			ShipEntity ship = fragment.ships.get(shipPosition);
			Intent supplyIntent = new Intent();
			supplyIntent.putExtra("shipid", ship.getSid()); // 船ID
			supplyIntent.putExtra("shipuid", ship.getSuid());
			supplyIntent.setClass(fragment.getActivity(), WtfhActivity.class);
			fragment.startActivity(supplyIntent);
			break;
		case 4:
			int position = message.getData().getInt("position");
			ShipEntity entity = fragment.ships.get(position);
			if (entity != null) {
				// ACTION_DIAL only fills the number into the dialer; the user still places the
				// call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + entity.getMobile()));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				fragment.startActivity(intent);
			}
			break;
		}
	}

	final ShipListFragment fragment;

	ShipListHandler(ShipListFragment fragment) {
		this.fragment = fragment;
	}
}
