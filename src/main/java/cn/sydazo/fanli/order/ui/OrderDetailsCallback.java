/*
 * Loads the full details of one order into OrderDetailsActivity. The reply's data object is mapped
 * by fastjson into OrderInfoEntity and stored on the activity. A few controls are then shown or
 * hidden from the activity's status and orderStatusCode. Finally message 1 is posted to the
 * activity's handler, which fills the rest of the screen from orderInfo. Errors show the raw error
 * text.
 */
package cn.sydazo.fanli.order.ui;

import android.view.View;

import cn.sydazo.fanli.common.ErrorToast;
import cn.sydazo.fanli.common.http.ResponseCallback;
import cn.sydazo.fanli.common.tools.Logger;
import cn.sydazo.fanli.common.utils.DialogUtils;
import cn.sydazo.fanli.order.model.OrderInfoEntity;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

class OrderDetailsCallback extends ResponseCallback {
    final OrderDetailsActivity activity;

    OrderDetailsCallback(OrderDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String data) {
        DialogUtils.dismissProgress();
        try {
            Logger.getInstance().error(data);
            JSONObject orderJson = new JSONObject(data);
            // getJSONObject throws when data is missing. That skips the rest of this block,
            // including the handler message, so the screen stays unfilled.
            orderJson = orderJson.getJSONObject("data");
            this.activity.orderInfo = JSON.parseObject(orderJson.toString(), OrderInfoEntity.class);

            // With status 0, the give-up button shows unless orderStatusCode is 2; in that case
            // cancelledIcon shows instead.
            if ((this.activity.status == 0) && (this.activity.orderStatusCode != 2))
                this.activity.giveUpButton.setVisibility(View.VISIBLE);
            else if (this.activity.status == 0) {
                this.activity.cancelledIcon.setVisibility(View.VISIBLE);
            }
            // This check runs after the status 0 one, so it hides the give-up button even if that
            // check just showed it. It also hides rlLayout and both line texts and retitles the
            // screen.
            if (this.activity.orderStatusCode == 3) {
                this.activity.giveUpButton.setVisibility(View.GONE);
                this.activity.rlLayout.setVisibility(View.GONE);
                this.activity.line1Text.setVisibility(View.GONE);
                this.activity.line2Text.setVisibility(View.GONE);
                this.activity.titleText.setText("货单详情");
            }
            // Sent last, so orderInfo is already stored when the handler's message 1 reads it.
            this.activity.handler.sendEmptyMessage(1);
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
