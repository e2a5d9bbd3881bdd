/*
 * Tests WtfhActivity, the post-cargo form bound to one ship. The first test reaches the form the
 * way a user does: ShipDetailsActivity for ship 2 loads, btn_zc_fshd starts the form, and the form
 * is built from the started intent and filled with WtfhFragmentTest.fill. The second test builds
 * the form directly with shipid and shipuid extras and drives the picture dialog. Cancelled picks
 * leave the form as it was, while a taken photo is saved under PhotoUtils.photoDirectory and
 * uploaded on submit.
 */
package cn.sydazo.fanli.picker;

import static cn.sydazo.fanli.main.ui.AppRun.text;
import static cn.sydazo.fanli.main.ui.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import cn.sydazo.fanli.R;
import cn.sydazo.fanli.backend.Backend;
import cn.sydazo.fanli.common.utils.PhotoUtils;
import cn.sydazo.fanli.picker.ui.WtfhActivity;
import cn.sydazo.fanli.shipsearch.ui.ShipDetailsActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The post-cargo form for one ship, opened from the ship's details ("发送货源"). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WtfhActivityTest extends PickerTestBase {

	@Test
	public void postsCargoToTheChosenShipAndCloses() throws Exception {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), ShipDetailsActivity.class).putExtra("id", "2");
		Activity ship = Robolectric.buildActivity(ShipDetailsActivity.class, it).setup().get();
		// Waits until ship_no has text, meaning the ship's details were answered, before tapping
		// the post button.
		waitFor(() -> ((TextView) ship.findViewById(R.id.ship_no)).getText().length() > 0);
		ship.findViewById(R.id.btn_zc_fshd).performClick();
		// Robolectric does not start the next activity by itself, so the form is built from the
		// intent the ship screen started, which carries that ship's extras.
		Activity form = Robolectric.buildActivity(WtfhActivity.class, shadowOf(ship).getNextStartedActivity()).setup().get();
		assertEquals(Backend.SEED_PHONE, text(form, R.id.et_mobile));
		WtfhFragmentTest.fill(form);

		form.findViewById(R.id.btn_submit).performClick();
		// showedToast matches any toast shown so far, so a later toast cannot hide the success
		// message.
		waitFor(() -> ShadowToast.showedToast("货单发布成功！"));
		assertTrue(form.isFinishing());
		JSONArray pre = Backend.db().getJSONArray("preorders");
		// The new preorder is the last stored row and holds the 12 t from fill. The newest marks
		// row links it through mid to ship 2 through sid.
		JSONObject p = pre.getJSONObject(pre.size() - 1);
		assertEquals(2, p.getIntValue("mtype"));
		assertEquals(12, p.getIntValue("weight"));
		JSONArray marks = Backend.db().getJSONArray("marks");
		JSONObject m = marks.getJSONObject(marks.size() - 1);
		assertEquals(p.getIntValue("id"), m.getIntValue("mid"));
		assertEquals(2, m.getIntValue("sid"));
	}

	@Test
	public void usesATakenPhotoAndIgnoresCancelledPicks() throws Exception {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), WtfhActivity.class).putExtra("shipid", 2).putExtra("shipuid", 102);
		Activity form = Robolectric.buildActivity(WtfhActivity.class, it).setup().get();
		WtfhFragmentTest.fill(form);
		form.findViewById(R.id.iv_pic).performClick();
		// Item 0 and item 1 of the picture dialog each start a picker. Answering both with
		// RESULT_CANCELED leaves the filled form untouched, so tv_src still reads 南京市.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		answer(form, Activity.RESULT_CANCELED, null);
		form.findViewById(R.id.iv_pic).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		answer(form, Activity.RESULT_CANCELED, null);
		assertEquals("南京市", text(form, R.id.tv_src));

		form.findViewById(R.id.iv_pic).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// The camera answer carries a Bitmap in the data extra, and the form saves it as
		// goodship.JPEG in the photo folder before any submit.
		Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		assertEquals("android.media.action.IMAGE_CAPTURE", answer(form, Activity.RESULT_OK, new Intent().putExtra("data", photo)).getAction());
		assertTrue(new File(PhotoUtils.photoDirectory, "goodship.JPEG").exists());
		form.findViewById(R.id.btn_submit).performClick();
		waitFor(() -> ShadowToast.showedToast("货单发布成功！"));
		JSONArray pre = Backend.db().getJSONArray("preorders");
		// The stored pic starts with Backend.UPLOADS, which shows that the photo was uploaded
		// before the preorder was posted.
		assertTrue(pre.getJSONObject(pre.size() - 1).getString("pic").startsWith(Backend.UPLOADS));
	}
}
