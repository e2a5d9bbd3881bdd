/*
 * Starts the photo source chosen in a two-item dialog. The WtfhActivity receives the picture
 * through its activity result under PICK_PHOTO_REQUEST or TAKE_PHOTO_REQUEST.
 */
package cn.sydazo.fanli.picker.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.Toast;

import cn.sydazo.fanli.common.utils.PhotoUtils;

class ImagePickDialogListener implements DialogInterface.OnClickListener
{

    final WtfhActivity wtfhActivity;

    ImagePickDialogListener(WtfhActivity activity){
        wtfhActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {

        // Index 0 opens any app offering image content and index 1 opens the camera; other values
        // do nothing.
        switch (which)
        {
            case 0:
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                wtfhActivity.startActivityForResult(intent, WtfhActivity.PICK_PHOTO_REQUEST);
                break;
            case 1:
                // The camera is launched only when PhotoUtils reports mounted storage. Otherwise a
                // long toast says that photos need a memory card.
                if (PhotoUtils.isSdCardMounted())
                {
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    wtfhActivity.startActivityForResult(cameraIntent, WtfhActivity.TAKE_PHOTO_REQUEST);
                }
                else
                {
                    Toast.makeText(wtfhActivity, "没有内存卡不能拍照", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

}
