/*
 * Handles the two buttons of the confirm dialog built by ShipChoiceClickListener. button1 only
 * closes the dialog. button2 calls the activity's submitOrder with the row's position and then
 * closes it. Any other view id is ignored.
 */
package cn.sydazo.fanli.order.ui;

import android.view.View;

import cn.sydazo.fanli.R;
import cn.sydazo.fanli.common.adapter.ViewHolder;
import cn.sydazo.fanli.common.view.DialogMenu;

class ShipDialogConfirmListener implements View.OnClickListener {
    private final DialogMenu dialog;
    private final ViewHolder holder;
    final ShipChoiceClickListener parent;

    ShipDialogConfirmListener(ShipChoiceClickListener parent, ViewHolder holder, DialogMenu dialog) {
        this.parent = parent;
        this.holder = holder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button1:
                this.dialog.dismiss();
                break;
            case R.id.button2:
                // The position is read from the holder when the button is pressed, not when the
                // dialog was opened.
                this.parent.owner.activity.submitOrder(this.holder.getPosition());
                this.dialog.dismiss();
                break;
            default:
                break;
        }
    }
}
