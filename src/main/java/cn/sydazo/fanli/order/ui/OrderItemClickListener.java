/*
 * Opens OrderDetailsActivity for a tapped order under request code 3. It passes the order's id,
 * status and mid, the fragment's current tab as status, and the raw list position. When the
 * network flag is off, only a toast shows. When orders is null or empty, nothing happens.
 */
package cn.sydazo.fanli.order.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.sydazo.fanli.main.ui.UILApplication;
import cn.sydazo.fanli.order.model.OrderEntity;

class OrderItemClickListener implements AdapterView.OnItemClickListener {
    final OrderFragment fragment;

    OrderItemClickListener(OrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        if (!UILApplication.networkAvailable) {
            Toast.makeText(this.fragment.getActivity(), "网络连接失败,请检查网络", Toast.LENGTH_SHORT)
                    .show();
        } else if ((this.fragment.orders != null) && (this.fragment.orders.size() != 0)) {

            Intent intent = new Intent(this.fragment.getActivity(), OrderDetailsActivity.class);
            // Orders are read at pos - 1, so list position 1 opens orders.get(0), while the
            // position extra is sent unshifted.
            intent.putExtra("id", this.fragment.orders.get(pos - 1).getId());
            intent.putExtra("status", this.fragment.orderStatus);
            intent.putExtra("ostatus", this.fragment.orders.get(pos - 1).getStatus());
            intent.putExtra("mid", this.fragment.orders.get(pos - 1).getMid());
            intent.putExtra("position", pos);
            this.fragment.startActivityForResult(intent, 3);
        }
    }
}
