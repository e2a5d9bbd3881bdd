/*
 * Opens the ship details screen for the tapped row of the marked-ship list, passing the ship's sid
 * as a string extra named id.
 */
package cn.sydazo.fanli.order.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.sydazo.fanli.order.model.MarkedShipEntity;
import cn.sydazo.fanli.shipsearch.ui.ShipDetailsActivity;

class MarkedShipItemClickListener implements AdapterView.OnItemClickListener {
    final MarkedShipListActivity activity;

    MarkedShipItemClickListener(MarkedShipListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Clicks do nothing unless ships has at least one entry.
        if (activity.ships != null && activity.ships.size() >= 1) {
            // The list position is one higher than the ships index, so position 1 opens
            // ships.get(0).
            MarkedShipEntity ship = activity.ships.get(position - 1);
            Intent intent = new Intent();
            intent.putExtra("id", Integer.toString(ship.getSid()));
            intent.setClass(activity, ShipDetailsActivity.class);
            activity.startActivity(intent);
        }

    }
}
