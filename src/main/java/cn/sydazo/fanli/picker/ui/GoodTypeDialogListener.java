/*
 * Applies a goods-type choice from a list dialog to the WtfhActivity's goodTypeId and its label.
 */
package cn.sydazo.fanli.picker.ui;

import android.content.DialogInterface;

class GoodTypeDialogListener implements DialogInterface.OnClickListener
{
    final WtfhActivity wtfhActivity;


    GoodTypeDialogListener(WtfhActivity activity){
        wtfhActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The bounds check ignores dialog buttons, which report negative which values, and any
        // index outside goodTypes.
        if (which >= 0 && which < wtfhActivity.goodTypes.size()) {
            wtfhActivity.goodTypeId = wtfhActivity.goodTypes.get(which).getId();
            wtfhActivity.goodTypeText.setText(wtfhActivity.goodTypes.get(which).getName());
        }
    }

}
