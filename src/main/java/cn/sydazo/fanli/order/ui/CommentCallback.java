/*
 * Handles the reply to a comment submission: both outcomes dismiss the progress dialog, and
 * success posts message 2 to the activity's handler, the code OrderDetailsHandler treats as a
 * finished comment.
 */
package cn.sydazo.fanli.order.ui;

import cn.sydazo.fanli.common.http.ResponseCallback;
import cn.sydazo.fanli.common.utils.DialogUtils;

class CommentCallback extends ResponseCallback {
    final OrderDetailsActivity activity;

    CommentCallback(OrderDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String string) {
        DialogUtils.dismissProgress();
        this.activity.handler.sendEmptyMessage(2);
    }

    @Override
    public void onError(int code, String err) {
        super.onError(code, err);
        DialogUtils.dismissProgress();
    }
}
