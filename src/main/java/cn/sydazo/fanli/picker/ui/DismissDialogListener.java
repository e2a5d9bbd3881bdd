/*
 * Dialog button listener that only dismisses the dialog; the stored WtfhActivity is never read
 * here.
 */
package cn.sydazo.fanli.picker.ui;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener{
    final WtfhActivity wtfhActivity;

    DismissDialogListener(WtfhActivity activity){
        wtfhActivity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog,int which){
        dialog.dismiss();
    }
}
