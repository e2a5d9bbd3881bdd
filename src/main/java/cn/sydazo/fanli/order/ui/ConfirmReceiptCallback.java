/*
 * Handles the reply to a receipt confirmation from OrderDetailsActivity. The success body is
 * parsed as JSON and acted on only when its msg field equals SUCCESS. In that case the confirm
 * button is hidden, an orderIsFinish broadcast with type 99 is sent, and the screen switches to
 * status 99 and shows its comment area. Errors show the raw error text.
 */
package cn.sydazo.fanli.order.ui;

import android.content.Intent;
import android.view.View;

import cn.sydazo.fanli.common.ErrorToast;
import cn.sydazo.fanli.common.http.ResponseCallback;
import cn.sydazo.fanli.common.tools.Logger;
import cn.sydazo.fanli.common.utils.DialogUtils;
import cn.sydazo.fanli.common.view.MessageDialog;

import org.json.JSONException;
import org.json.JSONObject;

class ConfirmReceiptCallback extends ResponseCallback {
    final OrderDetailsActivity activity;

    ConfirmReceiptCallback(OrderDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String code) {
        DialogUtils.dismissProgress();
        try {
            Logger.getInstance().error(code);
            JSONObject returnJson = new JSONObject(code);
            String codeString = returnJson.optString("msg");
            // Any other msg value leaves the screen unchanged, including a missing one, which
            // optString turns into an empty string.
            if ("SUCCESS".equals(codeString)) {
                MessageDialog dialog = new MessageDialog(this.activity, this.activity.backButton,
                        "确认收货成功");
                dialog.show();
                this.activity.confirmButton.setVisibility(View.GONE);
                Intent intent = new Intent();
                intent.setAction("orderIsFinish");
                intent.putExtra("type", 99);
                // OrderFinishReceiver reacts to this action with type 99 by posting message 99 to
                // the order list fragment's handler.
                this.activity.sendBroadcast(intent);
                this.activity.showOrderStatus(99);
                this.activity.showComment();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(int code, String err) {
        super.onError(code, err);
        ErrorToast.showTip(this.activity, err, this.activity.backButton);
        DialogUtils.dismissProgress();
    }
}
