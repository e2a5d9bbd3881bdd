/*
 * Opens the phone dialer with the mobile number of the ship in the tapped row.
 */
package cn.sydazo.fanli.order.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import cn.sydazo.fanli.common.adapter.ViewHolder;
import cn.sydazo.fanli.order.model.MarkedShipEntity;

class ShipCallClickListener implements View.OnClickListener {
    private final ViewHolder holder;
    final MarkedShipAdapter owner;

    ShipCallClickListener(MarkedShipAdapter owner, ViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The row index is read when the row is tapped, so the ship must still sit at that index
        // in the activity's ships list.
        MarkedShipEntity ms = owner.activity.ships.get(this.holder.getPosition());
        if (ms != null) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                    + ms.getMobile()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.owner.activity.startActivity(intent);
        }
    }
}
