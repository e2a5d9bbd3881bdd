/*
 * Lets the user supply an image from the camera or from a content picker, then returns to the
 * caller with the request code as the result code. The camera writes to cardType + ".JPEG" in
 * ImageStorage.dir. On return that file is inserted into the media store, read back, rotated by
 * its EXIF orientation and saved under cardType through ImageStorage.saveBitmap. A picked image
 * goes back on the starting intent as its extras, its data URI and the "data" bitmap. cardType
 * comes from the "userCard" extra and also names the file, so launchCamera and handleCameraResult
 * must build the same name.
 */
package cn.sydazo.fanli.user.personal.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sydazo.fanli.R;
import cn.sydazo.fanli.common.AppActivityStack;
import cn.sydazo.fanli.common.BaseActivity;
import cn.sydazo.fanli.common.ErrorToast;
import cn.sydazo.fanli.main.util.ImageStorage;

import java.io.File;
import java.io.IOException;

public class OperationCamera extends BaseActivity {
	private Button cameraButton;
	private Button photoButton;
	private Button cancelButton;
	private ImageView tipImage;
	/**
	 * The intent that started this screen is reused as the result intent, so its own extras go
	 * back with the result.
	 */
	private Intent requestIntent;
	private Uri photoUri = null;
	private Bitmap photoBitmap = null;
	private String cardType = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.shipspapers_camera);
		super.onCreate(savedInstanceState);
		requestIntent = getIntent();
		AppActivityStack.getInstance().addActivity(OperationCamera.this);
	}

	@Override
	protected void initViews() {
		cameraButton = (Button) findViewById(R.id.take_camear);
		photoButton = (Button) findViewById(R.id.take_photo);
		cancelButton = (Button) findViewById(R.id.take_cancel);
		tipImage = (ImageView) findViewById(R.id.iv_tip);
		tipImage.setVisibility(View.VISIBLE);
		cardType = getIntent().getStringExtra("userCard");
		// Only "verify" swaps the tip image; any other value keeps the layout's default picture.
		if (cardType != null && "verify".equals(cardType)) {
			tipImage.setImageDrawable(getResources().getDrawable(
					R.drawable.app_zhizhao_02));
		}

	}

	@Override
	protected void initListeners() {

	}

	@Override
	protected void initData() {
		cameraButton.setOnClickListener(this);
		photoButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Codes 101 and 102 match the startActivityForResult calls for camera and picker. Any
		// other code is ignored.
		switch (requestCode) {
		case 101:// 拍照
			handleCameraResult(resultCode, requestCode);
			break;
		case 102:// 选择
			handlePickResult(resultCode, requestCode, data);
			break;
		}
	}

	private void handlePickResult(int resultCode, int requestCode, Intent data) {
		// A result other than RESULT_OK leaves this screen open.
		if (resultCode == RESULT_OK) {
			if (data != null) {
				if (data.getExtras() != null) {
					// getParcelable returns null when the picker sent no "data" extra, and the
					// "image" extra is then null.
					photoBitmap = data.getExtras().getParcelable("data");
					requestIntent.putExtras(data.getExtras());
					requestIntent.putExtra("uri", photoUri);
					requestIntent.putExtra("requestCode", requestCode);
					requestIntent.putExtra("image", photoBitmap);
				}
				if (data.getData() != null) {
					requestIntent.setData(data.getData());
				}
			}
			// The result code passed back is 102, not RESULT_OK, so the caller must test for the
			// request code.
			setResult(requestCode, requestIntent);
			finish();
		}
	}

	private void handleCameraResult(int resultCode, int requestCode) {
		if (ImageStorage.isAvailable()) {
			if (resultCode == RESULT_OK) {
				// This name must match the one given to the camera in launchCamera, or the check
				// below reports a failure.
				File file = new File(ImageStorage.dir, cardType + ".JPEG");
				if (file.exists() == false) {
					ErrorToast.showTip(OperationCamera.this, "操作失败，请重新上传图片",
							cancelButton);
					return;
				}
				// A failure in this block shows a tip and keeps this screen open, as a missing
				// file does.
				try {
					// insertImage returns null on failure. Uri.parse then throws, and the catch
					// below turns that into a tip.
					String url = MediaStore.Images.Media.insertImage(
							getContentResolver(), file.getAbsolutePath(), null,
							null);

					Uri uri = Uri.parse(url);
					Bitmap bitmap = MediaStore.Images.Media.getBitmap(
							getContentResolver(), uri);
					// The rotation is read from the original file, whose EXIF tags hold the
					// camera's orientation.
					bitmap = rotateBitmap(
							getExifRotation(file.getAbsolutePath()),
							bitmap);
					ImageStorage.saveBitmap(bitmap, cardType);
				} catch (Exception e) {
					ErrorToast.showTip(OperationCamera.this, "操作失败，请重新上传图片",
							cancelButton);
					return;
				}
			}
			// This line is also reached when the camera result was not OK, so a cancelled capture
			// still closes with result code 101. Only a missing file or a processing failure keeps
			// the screen open.
			setResult(requestCode, requestIntent);
			finish();
		} else {
			Toast.makeText(OperationCamera.this, "未找到存储卡，无法存储照片！",
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onViewClick(View v) {

		switch (v.getId()) {
		case R.id.take_camear:
			launchCamera();
			break;
		case R.id.take_photo:
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intent, 102);
			break;
		// Cancel finishes with a slide-down exit animation.
		case R.id.take_cancel:
			finish();
			overridePendingTransition(0, R.anim.activity_close_to_bot);
			break;

		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the same animation as cancel. Other keys go to the default handling.
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(0, R.anim.activity_close_to_bot);
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private void launchCamera() {
		if (ImageStorage.isAvailable()) {
			Uri uri = Uri.fromFile(new File(ImageStorage.dir, cardType
					+ ".JPEG"));
			Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
			// The output URI makes the camera write the full image to the file that
			// handleCameraResult later reads.
			cameraIntent.putExtra("orientation", 0);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(cameraIntent, 101);
		} else {
			Toast.makeText(OperationCamera.this, "没有内存卡不能拍照",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Maps the EXIF orientation tags for 90, 180 and 270 to those degrees, and any other tag to 0.
	 * When Build.BRAND equals the one brand checked below, the result is forced to 90 whatever the
	 * tag says. An IOException gives 0.
	 */
	public int getExifRotation(String filepath) {
		try {
			ExifInterface exif = new ExifInterface(filepath);
			int tag = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			int degree = 0;
			switch (tag) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
			degree = "Meizu".equals(Build.BRAND) ? 90 : degree;
			return degree;
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * 旋转bitmap
	 * 
	 * @param degrees
	 * @param oldbm
	 */
	public static Bitmap rotateBitmap(int degrees, Bitmap oldbm) {
		// Rotating by 90 or 270 swaps the dimensions: a 400x300 bitmap comes back 300x400. The
		// true argument enables filtering.
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(oldbm, 0, 0, oldbm.getWidth(),
				oldbm.getHeight(), matrix, true);
	}

}
