/*
 * Applies OrderFragment's list updates on the handler's looper. Message 274 refreshes the
 * adapter's data and ends loading. Message 99 highlights the finished tab, sets orderStatus to 99
 * and reloads the list from the first page.
 */
package cn.sydazo.fanli.order.ui;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;

class OrderFragmentHandler extends Handler {
    final OrderFragment fragment;

    OrderFragmentHandler(OrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 274:
                this.fragment.notifyDataChanged();
                this.fragment.finishLoading();
                return;
            case 99:
                this.fragment.resetTabs();
                this.fragment.doneText.setTextColor(Color.parseColor("#4760f7"));
                this.fragment.doneLine.setVisibility(View.VISIBLE);
                // Clearing orders and resetting pageIndex to 1 before loadOrders makes the
                // finished tab load from scratch instead of appending to the previous tab's rows.
                this.fragment.orders.clear();
                this.fragment.pageIndex.set(1);
                this.fragment.orderStatus = 99;
                this.fragment.loadOrders();
                break;
        }
    }
}
