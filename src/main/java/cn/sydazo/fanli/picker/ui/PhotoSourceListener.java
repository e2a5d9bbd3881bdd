/*
 * Acts on a choice in the photo-source dialog by starting either an image pick or the camera. Each
 * is started from the fragment with its own request code, so the fragment's result handling can
 * tell the two apart.
 */
package cn.sydazo.fanli.picker.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.Toast;

import cn.sydazo.fanli.common.utils.PhotoUtils;

class PhotoSourceListener
    implements android.content.DialogInterface.OnClickListener
{

	final PhotoPickClickListener photoPick;

    PhotoSourceListener(PhotoPickClickListener photoPick)
    {
        this.photoPick = photoPick;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
	        // Indices other than 0 and 1 do nothing, so the order of photoSourceOptions must match
	        // these cases.
	        switch (which)
	        {
	        default:
	            break;

	        case 0:
	            Intent intent = new Intent();
	            intent.setType("image/*");
	            intent.setAction(Intent.ACTION_GET_CONTENT);
	            this.photoPick.fragment.startActivityForResult(intent, WtfhFragment.REQUEST_PICK_IMAGE);
	            break;

	        case 1:
	            // The camera starts only when PhotoUtils reports a mounted card. Otherwise a long
	            // toast is shown and no activity is started.
	            if (PhotoUtils.isSdCardMounted())
	            {
	                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	                this.photoPick.fragment.startActivityForResult(cameraIntent, WtfhFragment.REQUEST_TAKE_PHOTO);
	            } else
	            {
	                Toast.makeText(this.photoPick.fragment.getActivity(), "没有内存卡不能拍照", Toast.LENGTH_LONG).show();
	            }
	            break;
	        }
		
	}


}
