/*
 * Switches the WtfhActivity's freight mode in response to clicks on its weight and size controls.
 */
package cn.sydazo.fanli.picker.ui;

import android.view.View;

import cn.sydazo.fanli.R;

class ModeClickListener implements View.OnClickListener{
    final WtfhActivity wtfhActivity;

    ModeClickListener(WtfhActivity activity){
        wtfhActivity = activity;
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The weight icon and the weight field both pick TYPE_FREIGHT_WEIGHT, and the sc icon and
        // tv_suichuan both pick TYPE_FREIGHT_SIZE. Other ids are ignored. Tapping the weight field
        // itself switches back to weight mode.
        switch (id) {
            case R.id.iv_weight:
                wtfhActivity.setWeightMode(WtfhActivity.TYPE_FREIGHT_WEIGHT);
                break;
            case R.id.et_goodweight:
                wtfhActivity.setWeightMode(WtfhActivity.TYPE_FREIGHT_WEIGHT);
                break;
            case R.id.iv_sc:
                wtfhActivity.setWeightMode(WtfhActivity.TYPE_FREIGHT_SIZE);
                break;
            case R.id.tv_suichuan:
                wtfhActivity.setWeightMode(WtfhActivity.TYPE_FREIGHT_SIZE);
                break;

        }
    }
}
