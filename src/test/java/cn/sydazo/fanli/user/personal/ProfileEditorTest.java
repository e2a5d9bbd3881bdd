/*
 * Robolectric tests of the profile editor, reached as home, then the me tab, then the detail row.
 * Name, QQ and company edits each open their own screen, submit, and must update both the
 * preferences and the backend's user row. The avatar goes through gallery and crop or through the
 * camera, while the ID card and licence go through OperationCamera, whose result the test forwards
 * to the editor by hand. Other tests cover verified rows, a refused upload, empty input, failed
 * replies and the round picture view drawn with native graphics.
 */
package cn.sydazo.fanli.user.personal;

import static cn.sydazo.fanli.main.ui.AppRun.text;
import static cn.sydazo.fanli.main.ui.AppRun.tap;
import static cn.sydazo.fanli.main.ui.AppRun.type;
import static cn.sydazo.fanli.main.ui.AppRun.waitFor;
import static cn.sydazo.fanli.main.ui.AppRun.waitForTip;
import static cn.sydazo.fanli.user.personal.PersonalSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import cn.sydazo.fanli.R;
import cn.sydazo.fanli.backend.Backend;
import cn.sydazo.fanli.common.config.Preferences;
import cn.sydazo.fanli.common.http.ResponseCallback;
import cn.sydazo.fanli.user.personal.ui.CompanyNameActivity;
import cn.sydazo.fanli.user.personal.ui.OperationCamera;
import cn.sydazo.fanli.user.personal.ui.UserDetailActivity;
import cn.sydazo.fanli.user.personal.ui.UserDetailNameActivity;
import cn.sydazo.fanli.user.personal.ui.UserDetailQQActivity;
import cn.sydazo.fanli.user.personal.ui.UserInfoActivity;
import cn.sydazo.fanli.user.personal.view.CircleImageView;

import java.io.File;
import java.lang.reflect.Constructor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The profile editor, its three text edits and its three picture uploads. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileEditorTest {

	@Before
	public void setUp() throws Exception {
		reset();
	}

	/** Home → me → 个人资料. */
	private static ActivityController<UserDetailActivity> editor() throws Exception {
		// Only the editor's controller is returned, so tests can pause and resume the editor
		// itself.
		UserInfoActivity me = meTab().get();
		tap(me, R.id.user_detail);
		return open(me, UserDetailActivity.class);
	}

	@Test
	public void nameQqAndCompanyAreSavedAndShownOnReturn() throws Exception {
		ActivityController<UserDetailActivity> c = editor();
		UserDetailActivity detail = c.get();
		edit(detail, R.id.name, UserDetailNameActivity.class, R.id.person_name, "李四", R.id.name_submit);
		edit(detail, R.id.qq, UserDetailQQActivity.class, R.id.person_qq, "20002", R.id.qq_submit);
		edit(detail, R.id.company, CompanyNameActivity.class, R.id.company_name, "芜湖航运公司", R.id.company_submit);
		// Resuming makes the editor re-read and show the saved values.
		c.pause().resume();
		assertEquals("李四", text(detail, R.id.user_name));
		assertEquals("20002", text(detail, R.id.user_qq));
		assertEquals("芜湖航运公司", text(detail, R.id.company_name));
		// Checks the backend row as well as the preferences, so a change kept only on the device
		// would fail.
		assertEquals("李四", seedUser().getString("name"));
		assertEquals("20002", seedUser().getString("qq"));
		assertEquals("芜湖航运公司", seedUser().getString("company"));
		assertEquals("芜湖航运公司", Preferences.getCompanyName());
	}

	/**
	 * Opens one edit screen from its row in the editor, types the value and submits. It returns
	 * once the screen has finished and shown the success toast.
	 */
	private static void edit(Activity detail, int row, Class<? extends Activity> type, int input, String value, int submit)
			throws Exception {
		tap(detail, row);
		Activity a = open(detail, type).get();
		type(a, input, value);
		tap(a, submit);
		// The edit screen finishes only after the backend's reply, so this polls instead of
		// asserting at once.
		waitFor(a::isFinishing);
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void avatarFromGalleryThenCropOrFromCameraIsUploaded() throws Exception {
		UserDetailActivity detail = editor().get();
		tap(detail, R.id.photo);
		// Item 0 of the picture dialog is the gallery and item 1 is the camera, as the asserted
		// intent actions show.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		IntentForResult gallery = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		File picked = picture(new File(detail.getCacheDir(), "gallery.jpg"));
		// The gallery answers with a file Uri, and the editor must start the crop on that same
		// Uri.
		shadowOf(detail).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		IntentForResult crop = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(Uri.fromFile(picked), crop.intent.getData());
		Bitmap cropped = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
		// The crop returns its bitmap in the "data" extra, and that bitmap is what gets uploaded.
		shadowOf(detail).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		// A URL under UPLOADS means the upload finished and the editor saved the returned address.
		waitFor(() -> Preferences.getImageUrl().startsWith(Backend.UPLOADS));
		assertEquals(Preferences.getImageUrl(), seedUser().getString("avatar"));
		assertEquals("图片提交成功", ShadowToast.getTextOfLatestToast());

		tap(detail, R.id.photo);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		IntentForResult camera = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The editor names the output file in EXTRA_OUTPUT. The test writes the photo there and
		// answers with null data, as a camera does when given an output.
		Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		picture(new File(out.getPath()));
		// Kept because the gallery step already left a URL under UPLOADS, so only a change proves
		// the camera upload finished.
		String first = Preferences.getImageUrl();
		shadowOf(detail).receiveResult(camera.intent, Activity.RESULT_OK, null);
		waitFor(() -> !first.equals(Preferences.getImageUrl()));
		assertEquals(Preferences.getImageUrl(), seedUser().getString("avatar"));
		assertShowsPicture(detail, R.id.user_photo);
	}

	/**
	 * The editor shows the camera picture it uploaded, as the media store gave it back (the host's
	 * store reads every picture as 100x100), not the previous crop (320x320), a placeholder or none.
	 */
	private static void assertShowsPicture(Activity a, int image) {
		// Throws ClassCastException if the view holds no bitmap drawable.
		Bitmap shown = ((BitmapDrawable) ((ImageView) a.findViewById(image)).getDrawable()).getBitmap();
		assertEquals(100, shown.getWidth());
		assertEquals(100, shown.getHeight());
	}

	/** A card row's photo taken with the camera through OperationCamera, answered to the editor. */
	private static void byCamera(UserDetailActivity detail, int row, String card) throws Exception {
		OperationCamera op = operationCamera(detail, row, card);
		tap(op, R.id.take_camear);
		IntentForResult camera = shadowOf(op).getNextStartedActivityForResult();
		// 101 is the camera request and 102 the gallery request. OperationCamera sends the same
		// number back as its result code, and answer passes it on.
		assertEquals(101, camera.requestCode);
		picture(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(op).receiveResult(camera.intent, Activity.RESULT_OK, null);
		answer(detail, op, 101);
	}

	@Test
	public void idCardAndLicenceByCameraAndLicenceFromGalleryGoThroughOperationCamera() throws Exception {
		UserDetailActivity detail = editor().get();
		// The userCard extra, "idcard_submit" or "verify", picks which card OperationCamera
		// handles.
		byCamera(detail, R.id.card, "idcard_submit");
		waitFor(() -> Preferences.getCardImageUrl().startsWith(Backend.UPLOADS));
		assertEquals(Preferences.getCardImageUrl(), seedUser().getString("idCard"));
		assertShowsPicture(detail, R.id.user_card);
		byCamera(detail, R.id.com_photo, "verify");
		waitFor(() -> Preferences.getCompanyPhoto().startsWith(Backend.UPLOADS));
		assertShowsPicture(detail, R.id.company_photo);

		// Kept so the gallery upload that follows can be told apart from the camera one.
		String shot = Preferences.getCompanyPhoto();
		OperationCamera op = operationCamera(detail, R.id.com_photo, "verify");
		// The licence card shows its own tip image.
		assertEquals(R.drawable.app_zhizhao_02,
				shadowOf(((ImageView) op.findViewById(R.id.iv_tip)).getDrawable()).getCreatedFromResId());
		tap(op, R.id.take_photo);
		IntentForResult gallery = shadowOf(op).getNextStartedActivityForResult();
		assertEquals(102, gallery.requestCode);
		File picked = picture(new File(op.getCacheDir(), "licence.jpg"));
		shadowOf(op).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		answer(detail, op, 102);
		waitFor(() -> !shot.equals(Preferences.getCompanyPhoto()));
		assertEquals(Preferences.getCompanyPhoto(), seedUser().getString("companycert"));
	}

	/** The card row's OperationCamera screen, as the editor starts it. */
	private static OperationCamera operationCamera(UserDetailActivity detail, int row, String card) {
		tap(detail, row);
		IntentForResult start = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(OperationCamera.class.getName(), start.intent.getComponent().getClassName());
		assertEquals(card, start.intent.getStringExtra("userCard"));
		// Built from the editor's intent so the userCard extra reaches the screen.
		return Robolectric.buildActivity(OperationCamera.class, start.intent).setup().get();
	}

	/** OperationCamera's result goes back to the editor's request 1. */
	private static void answer(UserDetailActivity detail, OperationCamera op, int code) {
		// OperationCamera must already be finishing, with its request code, 101 or 102, set as its
		// result code.
		assertTrue(op.isFinishing());
		assertEquals(code, shadowOf(op).getResultCode());
		// Robolectric finds the pending request by Intent.filterEquals, which ignores extras, so a
		// fresh intent with the same component matches the editor's earlier start.
		shadowOf(detail).receiveResult(new Intent(detail, OperationCamera.class), code, shadowOf(op).getResultIntent());
	}

	@Test
	public void verifiedRowsRefuseNewPhotosAndFailedUploadIsTold() throws Exception {
		// Both verified flags at "1" lock the ID card and licence rows.
		Preferences.setIverified("1");
		Preferences.setCompanyVerify("1");
		UserDetailActivity detail = Robolectric.buildActivity(UserDetailActivity.class).setup().get();
		tap(detail, R.id.card);
		assertEquals("身份证已认证，不可更改", ShadowToast.getTextOfLatestToast());
		tap(detail, R.id.com_photo);
		assertEquals("公司营业执照已认证，不可更改", ShadowToast.getTextOfLatestToast());
		// Null proves neither locked row started OperationCamera.
		assertNull(shadowOf(detail).getNextStartedActivityForResult());

		// The upload host refuses an unknown token: the editor tells and keeps the old picture.
		Preferences.setToken("expired");
		// A known value that a failed upload must leave in place.
		Preferences.setImageUrl("old");
		tap(detail, R.id.photo);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		IntentForResult gallery = shadowOf(detail).getNextStartedActivityForResult();
		// The picked Uri need not be a real file here, because the crop's bitmap is what is
		// uploaded.
		shadowOf(detail).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://x/1")));
		IntentForResult crop = shadowOf(detail).getNextStartedActivityForResult();
		shadowOf(detail).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888)));
		// The upload reply is asynchronous, so this waits for the failure tip.
		waitForTip("图片提交失败");
		assertEquals("old", Preferences.getImageUrl());
	}

	@Test
	public void editsRefuseEmptyInputAndKeepValueOnOtherReplies() throws Exception {
		Preferences.setRealName("");
		Preferences.setQq("");
		// A stored "null" must show as an empty field, as the next assertion checks.
		Preferences.setCompanyName("null");
		UserDetailNameActivity name = Robolectric.buildActivity(UserDetailNameActivity.class).setup().get();
		UserDetailQQActivity qq = Robolectric.buildActivity(UserDetailQQActivity.class).setup().get();
		CompanyNameActivity company = Robolectric.buildActivity(CompanyNameActivity.class).setup().get();
		assertEquals("", text(company, R.id.company_name));
		tap(name, R.id.name_submit);
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		tap(qq, R.id.qq_submit);
		assertEquals("请输入QQ号", ShadowToast.getTextOfLatestToast());
		tap(company, R.id.company_submit);
		assertEquals("请输入公司名称", ShadowToast.getTextOfLatestToast());
		// A count of exactly 3 proves each empty submit showed one toast and nothing else.
		assertEquals(3, ShadowToast.shownToastCount());

		Activity[] screens = {name, qq, company};
		int[] inputs = {R.id.person_name, R.id.person_qq, R.id.company_name};
		String[] callbacks = {"NameSaveCallback", "QqSaveCallback", "CompanyNameCallback"};
		for (int i = 0; i < screens.length; i++) {
			type(screens[i], inputs[i], "新值");
			// A reply whose msg is not the success value must toast, keep the screen open and
			// leave the stored value unchanged.
			callback(callbacks[i], screens[i]).onSuccess("{\"msg\":\"FAILED\"}");
			assertEquals("设置失败，请重试", ShadowToast.getTextOfLatestToast());
			assertFalse(screens[i].isFinishing());
		}
		assertEquals("", Preferences.getRealName());
		assertEquals("", Preferences.getQq());
		assertEquals("null", Preferences.getCompanyName());
	}

	@Test
	public void roundPictureMadeInCodeIsDrawn() {
		CircleImageView v = new CircleImageView(RuntimeEnvironment.getApplication());
		Bitmap red = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		v.setImageBitmap(red);
		// The view needs bounds before drawing; without layout it draws nothing.
		v.layout(0, 0, 20, 20);
		Bitmap shot = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(shot));
		// The centre pixel stays red, so the round clip keeps the middle of the picture.
		assertEquals(Color.RED, shot.getPixel(10, 10));
	}

	/** The app's package-private save callback, as the screen creates it. */
	private static ResponseCallback callback(String name, Activity screen) throws Exception {
		// Looks up the constructor by the screen's runtime class, which must be the exact declared
		// parameter type.
		Constructor<?> k = Class.forName("cn.sydazo.fanli.user.personal.ui." + name).getDeclaredConstructor(screen.getClass());
		k.setAccessible(true);
		return (ResponseCallback) k.newInstance(screen);
	}
}
