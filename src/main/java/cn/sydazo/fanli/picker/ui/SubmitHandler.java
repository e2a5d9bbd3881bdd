/*
 * Drives the order-submission steps through messages. Message 1 carries a "picUrl" string in its
 * data bundle and passes it to the fragment's postManifest. Message 2 dismisses the progress
 * dialog, resets every form field, shows a success toast and finishes the activity. Any other code
 * is ignored.
 */
package cn.sydazo.fanli.picker.ui;

import android.os.Handler;
import android.os.Message;

import cn.sydazo.fanli.R;
import cn.sydazo.fanli.common.config.Preferences;
import cn.sydazo.fanli.common.tools.ToastUtil;
import cn.sydazo.fanli.common.utils.DialogUtils;

class SubmitHandler extends Handler
{
    final WtfhFragment fragment;

    SubmitHandler(WtfhFragment fragment)
    {    
        this.fragment = fragment;
    }

    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
        default:
            return;
        case 1:
            String picUrl = msg.getData().getString("picUrl");
            this.fragment.postManifest(picUrl);
            return;
        // Case 2 has no body and falls out of the switch into the reset code below; every other
        // case returns before reaching it.
        case 2:
        }

        // The mobile field is refilled with the stored phone number rather than emptied, and the
        // picture goes back to the placeholder drawable with picBitmap cleared.
        DialogUtils.dismissProgress();
        this.fragment.srcCityText.setText("");
        this.fragment.destCityText.setText("");
        this.fragment.beginDateText.setText("");
        this.fragment.goodTypeText.setText("");
        this.fragment.srcDockEdit.setText("");
        this.fragment.destDockEdit.setText("");
        this.fragment.mobileEdit.setText(Preferences.getPhoneNumber());
        this.fragment.goodNameEdit.setText("");
        this.fragment.goodWeightEdit.setText("");
        this.fragment.feeEdit.setText("");
        this.fragment.remarkEdit.setText("");
        this.fragment.picBitmap = null;
        this.fragment.picImageView.setBackgroundResource(R.drawable.weituo__pic_07);
        ToastUtil.showToast(this.fragment.getActivity(), "发送货单成功！", 5000);
        this.fragment.getActivity().finish();
    }
}
