/*
 * Main-thread handler for WtfhActivity's order submission. Message 1 carries an uploaded picture's
 * file name under picUrl and hands it to uploadManifest. Message 2 ends a successful submission:
 * it dismisses the progress dialog, clears the form, confirms with a toast and closes the
 * activity.
 */
package cn.sydazo.fanli.picker.ui;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import cn.sydazo.fanli.R;
import cn.sydazo.fanli.common.config.Preferences;
import cn.sydazo.fanli.common.tools.ToastUtil;
import cn.sydazo.fanli.common.utils.DialogUtils;

@SuppressLint("HandlerLeak")
class WtfhResultHandler extends Handler{

    final WtfhActivity wtfhActivity;

    WtfhResultHandler(WtfhActivity activity) {
        wtfhActivity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:

                String picUrl = msg.getData().getString("picUrl");
                wtfhActivity.uploadManifest(picUrl);

                break;
            case 2:
                DialogUtils.dismissProgress();
                wtfhActivity.srcCityText.setText("");
                wtfhActivity.destCityText.setText("");
                wtfhActivity.beginDateText.setText("");
                wtfhActivity.goodTypeText.setText("");
                wtfhActivity.srcDockEdit.setText("");
                wtfhActivity.destDockEdit.setText("");
                // The phone field is refilled with the saved number rather than emptied.
                wtfhActivity.mobileEdit.setText(Preferences.getPhoneNumber());
                wtfhActivity.goodNameEdit.setText("");
                wtfhActivity.goodWeightEdit.setText("");
                wtfhActivity.feeEdit.setText("");
                wtfhActivity.remarkEdit.setText("");
                // Drops the kept bitmap and puts the placeholder drawable back as the picture
                // view's background.
                wtfhActivity.picBitmap = null;
                wtfhActivity.picView.setBackgroundResource(R.drawable.weituo__pic_07);
                ToastUtil.showToast(wtfhActivity, "货单发布成功！", 5000);
                wtfhActivity.finish();
                break;
            default:
                break;
        }
    }

}
