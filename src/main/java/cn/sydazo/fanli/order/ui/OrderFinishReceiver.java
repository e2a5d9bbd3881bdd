/*
 * Receives the orderIsFinish broadcast that ConfirmReceiptCallback sends. When the type extra is
 * 99, it posts message 99 to the fragment's handler, which OrderFragmentHandler answers by
 * reloading the finished tab.
 */
package cn.sydazo.fanli.order.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class OrderFinishReceiver extends BroadcastReceiver {
    final OrderFragment fragment;

    OrderFinishReceiver(OrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("orderIsFinish")) {
            // A missing type reads as -1, so the broadcast is ignored.
            int code = intent.getExtras().getInt("type", -1);
            if (code == 99) {
                this.fragment.handler.sendEmptyMessage(99);
            }
        }
    }
}
