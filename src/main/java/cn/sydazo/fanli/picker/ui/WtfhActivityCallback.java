/*
 * Result callback for an activity-level request. On success it sends message 2 to the activity's
 * handler. On error it runs the base handling, closes the progress dialog and shows the error text
 * through ErrorToast.
 */
package cn.sydazo.fanli.picker.ui;

import cn.sydazo.fanli.common.ErrorToast;
import cn.sydazo.fanli.common.http.ResponseCallback;
import cn.sydazo.fanli.common.utils.DialogUtils;

class WtfhActivityCallback extends ResponseCallback
{
    final WtfhActivity activity;

    WtfhActivityCallback(WtfhActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result)
    {
        this.activity.handler.sendEmptyMessage(2);
    }

    @Override
    public void onError(int code, String result)
    {
        super.onError(code, result);
        DialogUtils.dismissProgress();
        ErrorToast.showError(this.activity, result);
    }
}
