/*
 * Loads one page of ships for an order into MarkedShipListActivity. Each element of the reply's
 * data array is re-serialised and mapped by fastjson into a MarkedShipEntity, then appended to the
 * activity's ships list. Message 0 is then posted to the activity's handler. Errors show the error
 * text anchored to the list view.
 */
package cn.sydazo.fanli.order.ui;

import android.util.Log;

import cn.sydazo.fanli.common.ErrorToast;
import cn.sydazo.fanli.common.http.ResponseCallback;
import cn.sydazo.fanli.common.utils.DialogUtils;
import cn.sydazo.fanli.order.model.MarkedShipEntity;

import com.alibaba.fastjson.JSON;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MarkedShipListCallback extends ResponseCallback {
    final MarkedShipListActivity activity;

    MarkedShipListCallback(MarkedShipListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String json) {
        DialogUtils.dismissProgress();
        Log.e("所有的船只", json);
        // The page counter advances before parsing, so a reply that fails to parse still moves the
        // next request to the following page.
        this.activity.pageIndex.incrementAndGet();
        try {
            JSONObject returnJson = new JSONObject(json);
            JSONArray ds = returnJson.getJSONArray("data");
            for (int i = 0; i < ds.length(); i++) {
                JSONObject dd = ds.getJSONObject(i);
                MarkedShipEntity markedShip = JSON
                        .parseObject(dd.toString(), MarkedShipEntity.class);
                // When ships is null, the entities are parsed and dropped, but message 0 is still
                // sent.
                if (this.activity.ships != null) {
                    this.activity.ships.add(markedShip);
                }
            }
            this.activity.handler.sendEmptyMessage(0);
        } catch (JSONException e) {
            e.printStackTrace();
            DialogUtils.dismissProgress();
        }
    }

    @Override
    public void onError(int code, String err) {
        super.onError(code, err);
        DialogUtils.dismissProgress();
        ErrorToast.showTip(this.activity, err, this.activity.listView);
    }
}
