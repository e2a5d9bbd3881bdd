/*
 * Starts an activity for result on the stored UserDetailActivity, based on the avatar dialog item
 * that was chosen: item 0 opens a picker for any image type, and item 1 opens the camera. The
 * request code passed to the activity is the same as the item index, so the result comes back as 0
 * for the gallery and 1 for the camera.
 */
package cn.sydazo.fanli.user.personal.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import cn.sydazo.fanli.common.utils.PhotoUtils;

import java.io.File;

class AvatarDialogClickListener implements DialogInterface.OnClickListener {

	AvatarDialogClickListener(UserDetailActivity userDetailActivity) {
		this.userDetailActivity = userDetailActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Any index other than 0 or 1 does nothing.
		switch (which) {
			case 0:
				Intent intentPhoto = new Intent();
				intentPhoto.setType("image/*");
				intentPhoto.setAction(Intent.ACTION_GET_CONTENT);
				userDetailActivity.startActivityForResult(intentPhoto, 0);
				break;
			case 1:
				// If no card is mounted, the camera is not started and a long toast is shown
				// instead.
				if (PhotoUtils.isSdCardMounted()) {
					// Every capture targets the same file name inside photoDirectory.
					File photoFile = new File(PhotoUtils.photoDirectory, "avatar.JPEG");
					Uri imageUri = Uri.fromFile(photoFile);
					Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intentCamera.putExtra("orientation", 0);
					intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					userDetailActivity.startActivityForResult(intentCamera, 1);
				} else {
					Toast.makeText(userDetailActivity, "没有内存卡不能拍照", Toast.LENGTH_LONG).show();
				}
				break;
		}
	}

	final UserDetailActivity userDetailActivity;
}
