/*
 * Negative-button handler for the photo-source dialog built by PhotoPickClickListener; it only
 * dismisses the dialog, whatever button index arrives.
 */
package cn.sydazo.fanli.picker.ui;

import android.content.DialogInterface;

class DialogCancelListener
    implements android.content.DialogInterface.OnClickListener
{

	final PhotoPickClickListener photoPick;

    DialogCancelListener(PhotoPickClickListener photoPick)
    {
        this.photoPick = photoPick;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
		
	}


}
