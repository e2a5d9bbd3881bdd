/*
 * Handles a submission reply for MarkedShipListActivity. Success dismisses the progress dialog,
 * shows a confirmation and finishes the activity with result code 3. Errors show the error text
 * anchored to the list view.
 */
package cn.sydazo.fanli.order.ui;

import cn.sydazo.fanli.common.ErrorToast;
import cn.sydazo.fanli.common.http.ResponseCallback;
import cn.sydazo.fanli.common.utils.DialogUtils;
import cn.sydazo.fanli.common.view.MessageDialog;

class ShipApplyCallback extends ResponseCallback {
    final MarkedShipListActivity activity;

    ShipApplyCallback(MarkedShipListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String json) {
        DialogUtils.dismissProgress();
        MessageDialog dialog = new MessageDialog(this.activity, this.activity.backButton, "您已成功应单");
        dialog.show();
        this.activity.setResult(3);
        this.activity.finish();
    }

    @Override
    public void onError(int code, String err) {
        super.onError(code, err);
        DialogUtils.dismissProgress();
        ErrorToast.showTip(this.activity, err, this.activity.listView);
    }
}
