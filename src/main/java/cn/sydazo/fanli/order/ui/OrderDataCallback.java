/*
 * Parses one page of orders from a JSON response into the owning fragment's order list and then
 * signals the fragment's handler. A non-empty page also advances the fragment's page counter, and
 * an empty page calls finishLoading.
 */
package cn.sydazo.fanli.order.ui;

import cn.sydazo.fanli.common.http.ResponseCallback;
import cn.sydazo.fanli.common.utils.DialogUtils;
import cn.sydazo.fanli.order.model.OrderEntity;

import cn.sydazo.fanli.common.tools.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class OrderDataCallback extends ResponseCallback {
    final OrderFragment fragment;

    OrderDataCallback(OrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String content) {
        DialogUtils.dismissProgress();
        try {
            // The body must be an object with a "data" array. Otherwise a JSONException is thrown
            // and only printed, so no handler message is sent.
            JSONArray dataArray = new JSONObject(content).getJSONArray("data");
            if (dataArray.length() > 0) {
                for (int i = 0; i < dataArray.length(); i++) {
                    OrderEntity order = JsonUtils.fromJson(dataArray.getJSONObject(i).toString(), OrderEntity.class);
                    // A null list makes the parsed orders get dropped, but the page index below
                    // still advances.
                    if (this.fragment.orders != null) {
                        this.fragment.orders.add(order);
                    }
                }
                // This runs only for a non-empty page, so the next request asks for the following
                // page.
                this.fragment.pageIndex.incrementAndGet();
                this.fragment.handler.sendEmptyMessage(274);
                return;
            }
            // For an empty page the same message is sent, but the page index is left unchanged.
            this.fragment.handler.sendEmptyMessage(274);
            this.fragment.finishLoading();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(int code, String errorMsg) {
        super.onError(code, errorMsg);
        // The progress dialog is dismissed on failure as well as on success.
        DialogUtils.dismissProgress();
    }
}
