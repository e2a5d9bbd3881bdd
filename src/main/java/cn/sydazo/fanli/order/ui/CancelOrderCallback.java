/*
 * Handles the server reply to an order cancellation sent from OrderDetailsActivity. Both outcomes
 * dismiss the progress dialog. Success shows a confirmation, returns result code 4 with the
 * activity's position and closes the screen. Failure reads the error body as JSON and shows its
 * err_msg field.
 */
package cn.sydazo.fanli.order.ui;

import android.content.Intent;

import cn.sydazo.fanli.common.ErrorToast;
import cn.sydazo.fanli.common.http.ResponseCallback;
import cn.sydazo.fanli.common.utils.DialogUtils;
import cn.sydazo.fanli.common.view.MessageDialog;

import org.json.JSONException;
import org.json.JSONObject;

class CancelOrderCallback extends ResponseCallback {
    final OrderDetailsActivity activity;

    CancelOrderCallback(OrderDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String code) {
        DialogUtils.dismissProgress();
        MessageDialog dialog = new MessageDialog(this.activity, this.activity.backButton, "取消成功");
        dialog.show();
        Intent intent = new Intent();
        // Passes the activity's position field back unchanged so the caller can tell which row was
        // cancelled.
        intent.putExtra("position", this.activity.position);
        this.activity.setResult(4, intent);
        this.activity.finish();
    }

    @Override
    public void onError(int code, String err) {
        super.onError(code, err);
        DialogUtils.dismissProgress();
        JSONObject object;
        try {
            object = new JSONObject(err);
            // optString gives an empty string when err_msg is absent. A body that is not valid
            // JSON goes to the catch, and no tip is shown.
            ErrorToast.showTip(this.activity, object.optString("err_msg"), this.activity.giveUpButton);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
