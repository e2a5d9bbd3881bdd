/*
 * Handles taps on a row's action button in the order list. On tab 0, after checking the app-wide
 * network flag, it opens MarkedShipListActivity with the order's mid and mtype under request code
 * 0. On every other tab it opens the dialer with the order's mobile number. Both paths read the
 * order from the fragment's orders list at the holder's position at tap time.
 */
package cn.sydazo.fanli.order.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import cn.sydazo.fanli.common.adapter.ViewHolder;
import cn.sydazo.fanli.common.view.DialogMenu;
import cn.sydazo.fanli.main.ui.UILApplication;
import cn.sydazo.fanli.order.model.OrderEntity;

class OrderCallClickListener implements View.OnClickListener {
    private final ViewHolder holder;
    final OrderAdapter adapter;

    OrderCallClickListener(OrderAdapter adapter, ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (this.adapter.fragment.orderStatus == 0) {
            if (!UILApplication.networkAvailable) {
                Toast.makeText(this.adapter.fragment.getActivity(), "网络连接失败,请检查网络", Toast.LENGTH_SHORT)
                        .show();
            } else {
                // The index comes from the holder, so the order must still be at that index in
                // orders; an index past the end makes get throw.
                OrderEntity order = this.adapter.fragment.orders.get(this.holder.getPosition());
                if (order != null) {
                    Intent intent = new Intent();
                    intent.putExtra("mid", order.getMid());
                    intent.putExtra("mtype", order.getMtype());
                    intent.setClass(this.adapter.fragment.getActivity(), MarkedShipListActivity.class);
                    this.adapter.fragment.startActivityForResult(intent, 0);
                }
            }
        } else {
            new DialogMenu(this.adapter.fragment.getActivity());
            OrderEntity order = this.adapter.fragment.orders.get(this.holder.getPosition());
            if (order != null) {
                // ACTION_DIAL only fills the number into the dialer and leaves placing the call to
                // the user.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                        + order.getMobile()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.adapter.fragment.startActivity(intent);
            }
        }

    }
}
