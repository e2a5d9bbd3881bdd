/*
 * Binds each OrderEntity to a row of OrderFragment's list. The fragment's orderStatus picks the
 * tab styling. The values 0, 2 and 99 each set the type icon, the status badge and the action
 * button image, and any other value leaves those three images unchanged. Every row then gets the
 * goods name, weight, source and destination names looked up through the fragment, and the
 * remarks. The action button gets a listener that resolves the row's order when tapped.
 */
package cn.sydazo.fanli.order.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.sydazo.fanli.R;
import cn.sydazo.fanli.common.adapter.CommonAdapter;
import cn.sydazo.fanli.common.adapter.ViewHolder;
import cn.sydazo.fanli.order.model.OrderEntity;

import java.util.List;

class OrderAdapter extends CommonAdapter<OrderEntity> {
    final OrderFragment fragment;

    OrderAdapter(OrderFragment fragment, Context context, List<OrderEntity> datas, int layoutId) {
        super(context, datas, layoutId);
        this.fragment = fragment;
    }

    @Override
    public void convert(ViewHolder holder, OrderEntity order) {
        // Tab 0: status 2 gets the dingdan_yiquxiao badge, and any other status gets
        // dingdan_daiqueren. The mtype test only picks the type icon.
        if (this.fragment.orderStatus == 0) {
            // 如果是委托，显示委托图标；如果是代销，显示代销图标
            if (order.getMtype() == 2) {
                holder.setImageResource(R.id.order_status, R.drawable.order_status_dx);
                if (order.getStatus() == 2) {
                    holder.setImageResource(R.id.order_status_ioc, R.drawable.dingdan_yiquxiao);
                } else {
                    holder.setImageResource(R.id.order_status_ioc, R.drawable.dingdan_daiqueren);
                }
            } else {
                holder.setImageResource(R.id.order_status, R.drawable.order_status_wt);
                if (order.getStatus() == 2) {
                    holder.setImageResource(R.id.order_status_ioc, R.drawable.dingdan_yiquxiao);
                } else {
                    holder.setImageResource(R.id.order_status_ioc, R.drawable.dingdan_daiqueren);
                }
            }
            holder.setImageResource(R.id.tell_phone_but, R.drawable.dingdan_chakan_07);
        } else if (this.fragment.orderStatus == 2) {
            ((ImageView) holder.getView(R.id.order_status_ioc)).setVisibility(View.VISIBLE);
            // Tabs 2 and 99 test for mtype 1 to pick the wt icon and give dx to every other value,
            // while tab 0 tests for mtype 2. So an mtype of 3 would show wt on tab 0 and dx here.
            if (order.getMtype() == 1) {
                holder.setImageResource(R.id.order_status, R.drawable.order_status_wt);
            } else {
                holder.setImageResource(R.id.order_status, R.drawable.order_status_dx);
            }
            // Statuses 2 to 5 each have their own badge. Any other status leaves the badge image
            // as it was on this row view.
            if (order.getStatus() == 2)
                holder.setImageResource(R.id.order_status_ioc, R.drawable.dingdan_weizhuanghuo_10);
            else if (order.getStatus() == 3)
                holder.setImageResource(R.id.order_status_ioc, R.drawable.dingdan_hangxingzhong_10);
            else if (order.getStatus() == 4)
                holder.setImageResource(R.id.order_status_ioc, R.drawable.dingdan_weixiehuo_10);
            else if (order.getStatus() == 5) {
                holder.setImageResource(R.id.order_status_ioc, R.drawable.dingdan_daishouhuo_10);
            }
            holder.setImageResource(R.id.tell_phone_but, R.drawable.dingdan_icon_03);
        } else if (this.fragment.orderStatus == 99) {
            ((ImageView) holder.getView(R.id.order_status_ioc)).setVisibility(View.VISIBLE);
            // Tab 99 uses the same icon rule as tab 2 and gives every row the dingdan_yiwanc_03
            // badge whatever its status.
            if (order.getMtype() == 1) {
                holder.setImageResource(R.id.order_status, R.drawable.order_status_wt);
            } else {
                holder.setImageResource(R.id.order_status, R.drawable.order_status_dx);
            }
            holder.setImageResource(R.id.order_status_ioc, R.drawable.dingdan_yiwanc_03);
            holder.setImageResource(R.id.tell_phone_but, R.drawable.dingdan_icon_03);
        }
        // The marked-ship view is made visible on all tabs, not only tab 0.
        holder.setVisibility(R.id.order_markedship, View.VISIBLE);
        holder.setText(R.id.order_type, order.getName());
        // arbitory 1 shows the fixed text 随船 in place of a tonnage; any other value prints the
        // weight.
        if (order.getArbitory() == 1) {
            holder.setText(R.id.order_weight, "随船");
        } else {
            // Whole tonnages print without a decimal. 12.0 casts to 12 with a zero remainder and
            // shows 12吨, while 12.5 leaves 0.5 and prints as 12.5吨.
            int temp = (int) order.getWeight();
            if (0.0F == order.getWeight() - temp)
                holder.setText(R.id.order_weight, temp + "吨");
            else {
                holder.setText(R.id.order_weight, order.getWeight() + "吨");
            }
        }
        holder.setText(R.id.location_src, this.fragment.getLocationName(order.getSrc()));
        holder.setText(R.id.location_dest, this.fragment.getLocationName(order.getDest()));
        holder.setText(R.id.order_beizhu, order.getComments());
        // A fresh listener is made on each bind. It holds the holder rather than the order, so the
        // order is looked up from the holder's position when tapped.
        holder.setOnClickListener(R.id.tell_phone_but, new OrderCallClickListener(this, holder));
    }
}
