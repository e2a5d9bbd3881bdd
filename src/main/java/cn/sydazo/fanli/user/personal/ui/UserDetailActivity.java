/*
 * Shows the signed-in user's profile values from Preferences and lets the user open edit screens
 * or replace three images: the avatar, the ID-card photo and the business-licence photo. Tapping a
 * row sets pickTarget, which is the state shared by the click handler, the result handlers and the
 * broadcast receiver, so all of them agree on which image is in play. onActivityResult first hands
 * every non-cancelled result to handleActivityResultCode for result codes 101 and 102, then routes
 * by request code to cropping, the camera avatar path or the crop result. Each route locates or
 * writes a JPEG, shows a progress dialog and starts an ImageUploadThread. UploadResultReceiver
 * reacts to the two upload broadcast actions, and refreshUserInfo reloads text, verification icons
 * and remote images on every resume.
 */
package cn.sydazo.fanli.user.personal.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sydazo.fanli.R;
import cn.sydazo.fanli.common.BaseActivity;
import cn.sydazo.fanli.common.ErrorToast;
import cn.sydazo.fanli.common.config.Preferences;
import cn.sydazo.fanli.common.tools.ImageUploadThread;
import cn.sydazo.fanli.common.tools.ToastUtil;
import cn.sydazo.fanli.common.utils.DialogUtils;
import cn.sydazo.fanli.common.utils.PhotoUtils;
import cn.sydazo.fanli.user.personal.view.CircleImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: UserDetailActivity.java
 * @Description: 个人资料
 */
public class UserDetailActivity extends BaseActivity {

    private RelativeLayout nameLayout, mobileLayout, qqLayout;
    private RelativeLayout photoLayout, cardLayout, backLayout;
    private RelativeLayout companyLayout, companyPhotoLayout, spareLayout;
    private TextView userNameText, userMobileText, userQqText, companyNameText;
    private DisplayImageOptions cardOptions, avatarOptions;
    private CircleImageView avatarImage;
    private ImageView cardImage, companyPhotoImage, verifyImage, idCardImage;
    /**
     * Order matters: AlertDialog.setItems reports the tapped index in this order, so 0 is the
     * local-picture item and 1 is the camera item.
     */
    private String[] pickOptions = {"选择本地图片", "拍照"};

    /**
     * These bitmaps are kept until the success broadcast arrives, when UploadResultReceiver puts
     * the one matching pickTarget into its view.
     */
    private Bitmap avatarBitmap, idCardBitmap, companyBitmap;// 三个上传图片bitmap对象
    private UploadResultReceiver resultReceiver;
    /**
     * Defaults to 0, which is SOURCE_AVATAR, so an upload result that arrives before any row was
     * tapped is treated as an avatar.
     */
    private int pickTarget;
    private final static int SOURCE_AVATAR = 0, SOURCE_ID_CARD = 1, SOURCE_COMPANY = 2;
    /**
     * A single listener is shared by all three displayImage calls, so the fade-in bookkeeping
     * spans every image on this screen.
     */
    private ImageLoadingListener fadeListener = new ImageFadeListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before the base class's onCreate runs, so any view lookup that the
        // base class triggers can find these views.
        setContentView(R.layout.user_details_layout);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        nameLayout = (RelativeLayout) findViewById(R.id.name);
        mobileLayout = (RelativeLayout) findViewById(R.id.mobile);
        photoLayout = (RelativeLayout) findViewById(R.id.photo);
        cardLayout = (RelativeLayout) findViewById(R.id.card);
        companyLayout = (RelativeLayout) findViewById(R.id.company);
        companyPhotoLayout = (RelativeLayout) findViewById(R.id.com_photo);
        qqLayout = (RelativeLayout) findViewById(R.id.qq);

        userNameText = (TextView) findViewById(R.id.user_name);
        userMobileText = (TextView) findViewById(R.id.user_mobile);
        userQqText = (TextView) findViewById(R.id.user_qq);
        avatarImage = (CircleImageView) findViewById(R.id.user_photo);
        cardImage = (ImageView) findViewById(R.id.user_card);
        companyPhotoImage = (ImageView) findViewById(R.id.company_photo);
        verifyImage = (ImageView) findViewById(R.id.iv_verify);
        idCardImage = (ImageView) findViewById(R.id.iv_idCard);
        companyNameText = (TextView) findViewById(R.id.company_name);
        backLayout = (RelativeLayout) findViewById(R.id.back_but);
    }

    // 图片显示参数
    @Override
    protected void initListeners() {
        // Obtains the Preferences instance with this context before any of the static getters
        // below are read.
        Preferences.getInstance(this);
        // The ID-card image and the company photo both use these options. A missing URL, a pending
        // load and a failed load all show the same placeholder drawable.
        cardOptions =
                new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.tianjia_pic_03)
                        .showImageForEmptyUri(R.drawable.tianjia_pic_03).showImageOnFail(R.drawable.tianjia_pic_03).cacheInMemory(true)
                        .cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        avatarOptions =
                new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.quanzi_xiangqing_touxiang_03)
                        .showImageForEmptyUri(R.drawable.quanzi_xiangqing_touxiang_03)
                        .showImageOnFail(R.drawable.quanzi_xiangqing_touxiang_03).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                        .bitmapConfig(Bitmap.Config.RGB_565).build();
        userNameText.setText(Preferences.getRealName());
        userMobileText.setText(Preferences.getPhoneNumber());
        userQqText.setText(Preferences.getQq());
        // Registered here and unregistered in onDestroy. The null check there covers the case
        // where this method never ran.
        resultReceiver = new UploadResultReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.sydazo.sendcommunit.success");
        intentFilter.addAction("cn.sydazo.sendcommunit.failed");
        registerReceiver(resultReceiver, intentFilter);
        // A caller that sets the boolean extra "tip" gets a prompt asking the user to complete the
        // profile.
        if (getIntent().getBooleanExtra("tip", false))
            Toast.makeText(UserDetailActivity.this, "请完善个人资料", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so values changed in the name, qq or company screens show up as
        // soon as the user returns here.
        refreshUserInfo();
    }

    @Override
    protected void onDestroy() {
        if (resultReceiver != null)
            unregisterReceiver(resultReceiver);
        super.onDestroy();
    }

    @Override
    protected void initData() {
        nameLayout.setOnClickListener(this);
        mobileLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        photoLayout.setOnClickListener(this);
        cardLayout.setOnClickListener(this);
        companyLayout.setOnClickListener(this);
        companyPhotoLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
    }

    /**
     * 刷新用户信息
     */
    public void refreshUserInfo() {
        userNameText.setText(Preferences.getRealName());
        userMobileText.setText(Preferences.getPhoneNumber());
        userQqText.setText(Preferences.getQq());
        // The company name is shown only when it is neither null nor the literal string "null".
        // Otherwise the view keeps whatever text it already has.
        if (Preferences.getCompanyName() != null && !"null".equals(Preferences.getCompanyName()))
            companyNameText.setText(Preferences.getCompanyName());
        // An empty string or "0" shows the unverified icon and "1" shows the verified icon. Any
        // other value leaves the icon as it was.
        if (("".equals(Preferences.getCompanyVerify()))
                || "0".equals(Preferences.getCompanyVerify()))
            verifyImage.setImageDrawable(getResources().getDrawable(R.drawable.weirenzheng));
        else if ("1".equals(Preferences.getCompanyVerify()))
            verifyImage.setImageDrawable(getResources().getDrawable(R.drawable.yirennzheng));

        if (("".equals(Preferences.getIverified())) || "0".equals(Preferences.getIverified()))
            idCardImage.setImageDrawable(getResources().getDrawable(R.drawable.weirenzheng));
        else if ("1".equals(Preferences.getIverified()))
            idCardImage.setImageDrawable(getResources().getDrawable(R.drawable.yirennzheng));

        // Each load is wrapped in its own try, so an exception from one image still lets the other
        // two load.
        try {
            ImageLoader.getInstance().displayImage(Preferences.getImageUrl(), avatarImage, avatarOptions, fadeListener);
        } catch (Exception e) {
            Log.e("加载图片后的异常", e.toString());
        }
        try {
            ImageLoader.getInstance().displayImage(Preferences.getCardImageUrl(), cardImage, cardOptions, fadeListener);
        } catch (Exception e) {
            Log.e("加载图片后的异常", e.toString());
        }
        try {
            // The company photo reuses cardOptions, so it gets the same placeholder as the ID
            // card.
            ImageLoader.getInstance().displayImage(Preferences.getCompanyPhoto(), companyPhotoImage, cardOptions, fadeListener);
        } catch (Exception e) {
            Log.e("加载图片后的异常", e.toString());
        }
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.back_but:
                finish();
                break;

            // 跳转修改姓名页面
            case R.id.name:
                startActivity(new Intent(UserDetailActivity.this, UserDetailNameActivity.class));
                break;

            // 跳转修改QQ页面
            case R.id.qq:
                startActivity(new Intent(UserDetailActivity.this, UserDetailQQActivity.class));
                break;

            // 弹出设置头像对话框
            case R.id.photo:
                pickTarget = SOURCE_AVATAR;
                showAvatarDialog();
                break;

            // 跳转身份证提交页面
            case R.id.card:
                // Once the ID card is verified ("1"), the method returns before pickTarget changes
                // and no camera screen opens.
                if ("1".equals(Preferences.getIverified())) {
                    ErrorToast.showTip(UserDetailActivity.this, "身份证已认证，不可更改", backLayout);
                    return;
                }
                // pickTarget is set before the activity starts, because handleActivityResultCode
                // and the receiver read it when the result comes back.
                pickTarget = SOURCE_ID_CARD;
                Intent intent = new Intent();
                intent.putExtra("userCard", "idcard_submit");
                intent.setClass(UserDetailActivity.this, OperationCamera.class);
                // Request code 1 is the same one the camera avatar branch in onActivityResult
                // uses. That branch acts only on RESULT_OK, while result codes 101 and 102 are
                // handled by handleActivityResultCode.
                startActivityForResult(intent, 1);
                break;

            // 跳转公司名称填写页面
            case R.id.company:
                startActivity(new Intent(UserDetailActivity.this, CompanyNameActivity.class));
                break;

            // 跳转营业执照提交页面
            case R.id.com_photo:
                // The same lock as the ID card applies here, keyed on the company verification
                // flag.
                if ("1".equals(Preferences.getCompanyVerify())) {
                    ErrorToast.showTip(UserDetailActivity.this, "公司营业执照已认证，不可更改", backLayout);
                    return;
                }
                pickTarget = SOURCE_COMPANY;
                Intent companyIntent = new Intent();
                companyIntent.putExtra("userCard", "verify");
                companyIntent.setClass(UserDetailActivity.this, OperationCamera.class);
                startActivityForResult(companyIntent, 1);
                break;
        }
    }

    /**
     * 显示“选择本地图片”和“拍照”对话框
     */
    private void showAvatarDialog() {
        new AlertDialog.Builder(UserDetailActivity.this)
                .setTitle("设置头像")
                .setItems(pickOptions, new AvatarDialogClickListener(this))
                .setNegativeButton("取消", new DialogDismissListener(this))
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Nothing at all is processed for RESULT_CANCELED. Every other result goes first to the
        // 101/102 handler and then to the request-code switch.
        if (resultCode != RESULT_CANCELED) {
            // 处理身份证和营业执照的返回结果
            handleActivityResultCode(requestCode, resultCode, data);

            switch (requestCode) {
                // 本地图片
                case 0:
                    // A picked image arrives as a URI in data. Without data there is nothing to
                    // crop, so the user is asked to retry.
                    if (data == null) {
                        ErrorToast.showTip(UserDetailActivity.this, "操作失败，请重新上传图片", backLayout);
                        return;
                    }
                    // The image is not uploaded yet. It goes to the crop screen, whose result
                    // returns under request code 2.
                    cropImage(data.getData());
                    break;

                // 拍照
                case 1:
                    if (PhotoUtils.isSdCardMounted()) {
                        try {
                            if (resultCode == RESULT_OK) {
                                // The camera is expected to have written avatar.JPEG into
                                // PhotoUtils.photoDirectory. A missing file means the capture
                                // produced nothing usable.
                                File file = new File(PhotoUtils.photoDirectory, "avatar.JPEG");
                                if (!file.exists()) {
                                    ErrorToast.showTip(UserDetailActivity.this, "操作失败，请重新上传图片", backLayout);
                                    return;
                                }
                                // Inserting the file into MediaStore gives a content Uri that
                                // getBitmap can decode.
                                Uri uri =
                                        Uri.parse(MediaStore.Images.Media.insertImage(
                                                getContentResolver(), file.getAbsolutePath(), null,
                                                null));
                                Bitmap avaraBitmap =
                                        MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                                // The photo is turned upright before it is saved. For example, an
                                // EXIF ROTATE_90 tag gives 90, and rotateBitmap turns a 640x480
                                // image into 480x640.
                                int rotation = readExifRotation(file.getAbsolutePath());
                                avatarBitmap = rotateBitmap(rotation, avaraBitmap);
                                PhotoUtils.saveJpeg(avatarBitmap, "avatar");
                                // The upload reads the file from this path, so it has to be where
                                // saveJpeg(avatarBitmap, "avatar") writes. The map key and value are
                                // both the path.
                                String photoPath =
                                        Environment.getExternalStorageDirectory()
                                                + "/Photo_LJ/avatar.JPEG";
                                Map<String, String> avatarMap = new HashMap<String, String>();
                                avatarMap.put(photoPath, photoPath);
                                DialogUtils.showProgress(UserDetailActivity.this, "头像提交中...");
                                ImageUploadThread avatarThread =
                                        new ImageUploadThread(UserDetailActivity.this, avatarMap,
                                                "avatar", Preferences.getUid(),
                                                "/api/v1/user/avatar");
                                avatarThread.start();
                            }
                        } catch (Exception e) {
                            ErrorToast.showTip(UserDetailActivity.this, "操作失败，请重新上传图片", backLayout);
                        }
                    } else {
                        Toast.makeText(UserDetailActivity.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG)
                                .show();
                    }
                    break;

                case 2:
                    if (data != null) {
                        // The cropped bitmap comes back in the extras because cropImage asked for
                        // return-data.
                        handleCropResult(data);
                    } else {
                        ErrorToast.showTip(UserDetailActivity.this, "操作失败，请重新上传图片", backLayout);
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 处理身份证和营业执照的拍照或选图结果
     */
    private void handleActivityResultCode(int requestCode, int resultCode, Intent data) {
        // Result codes 101 and 102 both serve the ID-card and company targets. 101 means a photo
        // file was written and 102 means a picked image URI is in data. The avatar target has no
        // branch here.
        switch (resultCode) {
            case 101:
                if (pickTarget == SOURCE_ID_CARD) {
                    // The file name matches the "idcard_submit" extra that was sent to
                    // OperationCamera.
                    File idCardFile = new File(PhotoUtils.photoDirectory, "idcard_submit.JPEG");
                    if (!idCardFile.exists()) {
                        ErrorToast.showTip(UserDetailActivity.this, "操作失败，请重新上传图片", backLayout);
                        return;
                    }
                    try {
                        // The file is decoded through MediaStore only to fill idCardBitmap. The
                        // receiver shows that bitmap after a successful upload, while the upload
                        // itself reads the file path.
                        Uri uri =
                                Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(),
                                        idCardFile.getAbsolutePath(), null, null));
                        idCardBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                        String photoPath =
                                PhotoUtils.photoDirectory + "idcard_submit.JPEG";
                        Map<String, String> cardMap = new HashMap<String, String>();
                        cardMap.put(photoPath, photoPath);
                        DialogUtils.showProgress(UserDetailActivity.this, "身份证提交中...");
                        ImageUploadThread cardThread =
                                new ImageUploadThread(UserDetailActivity.this, cardMap, "idcard",
                                        Preferences.getUid(), "/api/v1/user/idcard");
                        cardThread.start();
                    } catch (Exception e) {
                        ErrorToast.showTip(UserDetailActivity.this, "操作失败，请重新上传图片", backLayout);
                    }
                } else if (pickTarget == SOURCE_COMPANY) {
                    // The file name matches the "verify" extra that was sent for the licence
                    // photo.
                    File comFile = new File(PhotoUtils.photoDirectory, "verify.JPEG");
                    if (!comFile.exists()) {
                        ErrorToast.showTip(UserDetailActivity.this, "操作失败，请重新上传图片", backLayout);
                        return;
                    }
                    try {
                        Uri uri =
                                Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(),
                                        comFile.getAbsolutePath(), null, null));
                        companyBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                        String photoPath =
                                PhotoUtils.photoDirectory + "verify.JPEG";
                        Map<String, String> cardMap = new HashMap<String, String>();
                        cardMap.put(photoPath, photoPath);
                        DialogUtils.showProgress(UserDetailActivity.this, "营业执照提交中...");
                        ImageUploadThread cardThread =
                                new ImageUploadThread(UserDetailActivity.this, cardMap,
                                        "companycert", Preferences.getUid(),
                                        "/api/v1/user/companycert");
                        cardThread.start();
                    } catch (Exception e) {
                        ErrorToast.showTip(UserDetailActivity.this, "操作失败，请重新上传图片", backLayout);
                    }
                }
                break;
            case 102:
                if (pickTarget == SOURCE_ID_CARD) {
                    try {
                        // 选择本地照片
                        if (data == null) {
                            ErrorToast.showTip(UserDetailActivity.this, "操作失败，请重新上传图片", backLayout);
                            return;
                        }
                        idCardBitmap =
                                MediaStore.Images.Media.getBitmap(getContentResolver(),
                                        data.getData());
                        // The picked image is shown at once. It is then saved as
                        // idcard_submit.JPEG so the upload can read it from external storage.
                        cardImage.setImageBitmap(idCardBitmap);
                        PhotoUtils.saveJpeg(idCardBitmap, "idcard_submit");
                        String photoPath =
                                Environment.getExternalStorageDirectory()
                                        + "/Photo_LJ/idcard_submit.JPEG";
                        Map<String, String> cardMap = new HashMap<String, String>();
                        cardMap.put(photoPath, photoPath);
                        DialogUtils.showProgress(UserDetailActivity.this, "身份证提交中...");
                        ImageUploadThread cardThread =
                                new ImageUploadThread(UserDetailActivity.this, cardMap, "idcard",
                                        Preferences.getUid(), "/api/v1/user/idcard");
                        cardThread.start();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (pickTarget == SOURCE_COMPANY) {

                    try {
                        // 选择本地照片
                        if (data == null) {
                            ErrorToast.showTip(UserDetailActivity.this, "操作失败，请重新上传图片", backLayout);
                            return;
                        }
                        companyBitmap =
                                MediaStore.Images.Media
                                        .getBitmap(getContentResolver(), data.getData());
                        // Like the ID-card case, the licence image is displayed before it is saved
                        // and uploaded.
                        companyPhotoImage.setImageBitmap(companyBitmap);
                        PhotoUtils.saveJpeg(companyBitmap, "verify");
                        String photoPath =
                                Environment.getExternalStorageDirectory() + "/Photo_LJ/verify.JPEG";
                        Map<String, String> cardMap = new HashMap<String, String>();
                        cardMap.put(photoPath, photoPath);
                        DialogUtils.showProgress(UserDetailActivity.this, "营业执照提交中...");
                        ImageUploadThread cardThread =
                                new ImageUploadThread(UserDetailActivity.this, cardMap,
                                        "companycert", Preferences.getUid(),
                                        "/api/v1/user/companycert");
                        cardThread.start();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    // 跳转裁剪页面
    public void cropImage(Uri uri) {
        // The image is sent to an external crop activity. Its result comes back to
        // onActivityResult under request code 2.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        // With return-data set, the cropped bitmap comes back in the result extras under "data"
        // instead of being written to a file.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 2);
    }

    private void handleCropResult(Intent data) {
        Bundle extras = data.getExtras();
        // When the extras are missing, the method does nothing: no upload and no tip.
        if (extras != null) {
            avatarBitmap = extras.getParcelable("data");
            // The cropped avatar is saved as faceimage_submit, not avatar, so it stays separate
            // from the camera file.
            PhotoUtils.saveJpeg(avatarBitmap, "faceimage_submit");
            String photoPath =
                    Environment.getExternalStorageDirectory() + "/Photo_LJ/faceimage_submit.JPEG";
            Map<String, String> avatarMap = new HashMap<String, String>();
            avatarMap.put(photoPath, photoPath);
            DialogUtils.showProgress(UserDetailActivity.this, "头像提交中...");
            ImageUploadThread avatarThread =
                    new ImageUploadThread(UserDetailActivity.this, avatarMap, "avatar",
                            Preferences.getUid(), "/api/v1/user/avatar");
            avatarThread.start();
        }
    }

    /**
     * 读取图片EXIF中的旋转角度，魅族机型固定返回90度
     * 
     * @param filePath 图片路径
     * @return 旋转角度
     */
    public int readExifRotation(String filePath) {
        int degree = 0;
        try {
            ExifInterface exif = new ExifInterface(filePath);
            int orientation =
                    exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_NORMAL);
            // Only the three rotate tags map to degrees. NORMAL, the flip tags and an absent tag
            // all give 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    degree = 0;
            }
            // For this device brand the result is forced to 90 whatever the EXIF tag says, for
            // example 0 becomes 90.
            if ("Meizu".equals(Build.BRAND))
                degree = 90;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    public static Bitmap rotateBitmap(int orientation, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // The rotation is in degrees about the origin. createBitmap sizes the result to the
        // rotated bounds, and the filter flag smooths the resampled pixels.
        matrix.postRotate(orientation);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
                true);
    }

    /**
     * 自定义上传后的广播接收
     */
    private class UploadResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The upload result is routed by pickTarget. Any value other than avatar or ID card,
            // in practice SOURCE_COMPANY, updates the company photo.
            if (intent.getAction().equals("cn.sydazo.sendcommunit.success")) {
                try {
                    // The broadcast's "result" extra must be a JSON string. url_thumb is stored so
                    // that refreshUserInfo loads the new image from the server later.
                    JSONObject json = new JSONObject(intent.getExtras().getString("result"));
                    if (pickTarget == SOURCE_AVATAR) {
                        avatarImage.setImageBitmap(avatarBitmap);
                        Preferences.setImageUrl(json.optString("url_thumb"));

                    } else if (pickTarget == SOURCE_ID_CARD) {
                        cardImage.setImageBitmap(idCardBitmap);
                        Preferences.setCardImageUrl(json.optString("url_thumb"));

                    } else {
                        companyPhotoImage.setImageBitmap(companyBitmap);
                        Preferences.setCompanyPhoto(json.optString("url_thumb"));
                    }
                    ToastUtil.showToast(UserDetailActivity.this, "图片提交成功", 500);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The progress dialog is dismissed after the try, so a JSON parse error still
                // closes it, though no success toast is shown then.
                DialogUtils.dismissProgress();
            } else if (intent.getAction().equals("cn.sydazo.sendcommunit.failed")) {
                DialogUtils.dismissProgress();
                ToastUtil.showToast(UserDetailActivity.this, "图片提交失败", 500);
            }
        }
    }

    /**
     * 图片首次显示时淡入
     */
    private static class ImageFadeListener extends SimpleImageLoadingListener {

        /**
         * Static, so it is shared by every instance and every recreation of this activity for the
         * life of the process. It grows by one entry for each distinct URI that is shown.
         */
        static final List<String> loadedUrls = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // The image fades in only the first time a URI finishes loading. Later loads of
                // the same URI, such as the one on each onResume, appear without animation.
                boolean firstDisplay = !loadedUrls.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    loadedUrls.add(imageUri);
                }
            }
        }
    }
}
