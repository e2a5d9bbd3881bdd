/*
 * Decides whether a tapped ship row may be chosen for the order. It runs checks in a fixed order,
 * and each failing check shows a message dialog and stops. The checks are: owner still considering
 * (orderType 2 only), ship owner cancelled, you cancelled, deal done, another ship already chosen,
 * and no network. Only a row that passes them all gets a confirm dialog whose listener submits the
 * choice.
 */
package cn.sydazo.fanli.order.ui;

import android.view.View;

import cn.sydazo.fanli.common.adapter.ViewHolder;
import cn.sydazo.fanli.common.view.DialogMenu;
import cn.sydazo.fanli.common.view.MessageDialog;
import cn.sydazo.fanli.main.ui.UILApplication;
import cn.sydazo.fanli.order.model.MarkedShipEntity;

class ShipChoiceClickListener implements View.OnClickListener {

    private final MarkedShipEntity ship;
    private final ViewHolder holder;
    final MarkedShipAdapter owner;

    ShipChoiceClickListener(MarkedShipAdapter owner, MarkedShipEntity ship, ViewHolder holder) {
        this.owner = owner;
        this.ship = ship;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The "owner still considering" check applies only when orderType is 2. Other types go
        // straight to the cancel and deal checks.
        if (owner.activity.orderType == 2) {
            // swish 0 together with deal 0 counts as still considering; if either flag is non-zero
            // the checks move on.
            if (this.ship.getSwish() == 0 && this.ship.getDeal() == 0) {
                new MessageDialog(owner.activity, owner.activity.backButton, "船主考虑中").show();
                return;
            }
        }
        // Order matters here: a ship with both scancel 1 and deal 2 gets the cancel message, not
        // the deal message.
        if (ship.getScancel() == 1) {
            new MessageDialog(owner.activity, owner.activity.backButton, "船主不想运").show();
            return;
        }
        if (ship.getGcancel() == 1) {
            new MessageDialog(owner.activity, owner.activity.backButton, "您已取消订单").show();
            return;
        }
        // 交易成功
        if (ship.getDeal() == 2) {
            new MessageDialog(owner.activity, owner.activity.backButton, "交易已达成,请到进行中或者已完成中查看")
                    .show();
            return;
        }
        if (ship.getDeal() == 1) {
            new MessageDialog(owner.activity, owner.activity.backButton, "您已选择其它船只,不能再次选择").show();
            return;
        }
        // The network is checked last, so the status messages above still show while offline.
        if (!UILApplication.networkAvailable) {
            MessageDialog dialog = new MessageDialog(owner.activity, owner.activity.backButton,
                    "网络连接失败，请检查网络");
            dialog.show();
            return;
        }
        DialogMenu dialog = new DialogMenu(owner.activity);
        dialog.setup("提示", "确定要应单吗？", "确定", "取消").setOnButtonClickListener(
                new ShipDialogConfirmListener(this, this.holder, dialog)).show();

    }
}
