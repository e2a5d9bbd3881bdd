/*
 * Shows the photo-source dialog, whose items come from the fragment's photoSourceOptions.
 * PhotoSourceListener reads index 0 as the gallery and 1 as the camera, and the negative button
 * only dismisses.
 */
package cn.sydazo.fanli.picker.ui;

import android.view.View;

class PhotoPickClickListener implements View.OnClickListener
{

	final WtfhFragment fragment;

    PhotoPickClickListener(WtfhFragment fragment)
    {
        this.fragment = fragment;
    }

	@Override
	public void onClick(View v) {
        // 选择来源，相册or照片

        (new android.app.AlertDialog.Builder(this.fragment.getActivity())).setTitle("选择货物照片")
        .setItems(this.fragment.photoSourceOptions,new PhotoSourceListener(this))
        .setNegativeButton("取消",new DialogCancelListener(this)).show();
		
	}

}
