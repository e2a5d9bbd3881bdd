/*
 * Result callback for the fragment's request. Success sends message 2 to resultHandler, the code
 * SubmitHandler treats as success. Errors run the base handling, dismiss the progress dialog and
 * show the error text against the fragment's activity.
 */
package cn.sydazo.fanli.picker.ui;

import cn.sydazo.fanli.common.ErrorToast;
import cn.sydazo.fanli.common.http.ResponseCallback;
import cn.sydazo.fanli.common.utils.DialogUtils;

class WtfhFragmentCallback extends ResponseCallback
{
    final WtfhFragment fragment;

    WtfhFragmentCallback(WtfhFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String result)
    {
        this.fragment.resultHandler.sendEmptyMessage(2);
    }

    @Override
    public void onError(int code, String result)
    {
    	super.onError(code, result);
        DialogUtils.dismissProgress();
        ErrorToast.showError(this.fragment.getActivity(), result);
    }
}
