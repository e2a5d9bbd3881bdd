/*
 * Tests the post-cargo form on the second tab of UserInfoActivity. The full test opens the form
 * from AppHomeActivity's wtfh icon. It picks places in CityCtrlActivity, the date in
 * SlideUpAndDownDate, the type in a dialog and a gallery picture, then submits. It checks the
 * stored preorder and the cleared form, and finds the new preorder on the dd tab. The other tests
 * open the tab directly, fill fields with setText and check the order of validation, the past-date
 * rule, 随船 mode and a failed upload. Each picker is built from the intent the form started, and
 * its result is answered back to the form.
 */
package cn.sydazo.fanli.picker;

import static cn.sydazo.fanli.main.ui.AppRun.text;
import static cn.sydazo.fanli.main.ui.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import cn.sydazo.fanli.R;
import cn.sydazo.fanli.backend.Backend;
import cn.sydazo.fanli.common.config.Preferences;
import cn.sydazo.fanli.main.ui.AppHomeActivity;
import cn.sydazo.fanli.order.model.OrderEntity;
import cn.sydazo.fanli.picker.ui.CityCtrlActivity;
import cn.sydazo.fanli.user.datepicker.SlideUpAndDownDate;
import cn.sydazo.fanli.user.login.model.LocationEntity;
import cn.sydazo.fanli.user.personal.ui.UserInfoActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The post-cargo tab of the personal centre. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WtfhFragmentTest extends PickerTestBase {

	/**
	 * Today's date in the form's yyyy-MM-dd format, computed once when the class loads.
	 */
	static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

	@Test
	public void postsCargoWithPhotoThroughThePickers() throws Exception {
		AppHomeActivity home = Robolectric.buildActivity(AppHomeActivity.class).setup().get();
		home.findViewById(R.id.wtfh).performClick();
		// The wtfh icon starts UserInfoActivity, and the tab is built from that intent. Its phone
		// field comes prefilled with the logged-in user's number.
		Activity tab = Robolectric.buildActivity(UserInfoActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		assertEquals(Backend.SEED_PHONE, text(tab, R.id.et_mobile));

		tab.findViewById(R.id.tv_src).performClick();
		// Source and destination each go through the city picker and come back in the stored
		// preorder as src 101 and dest 201.
		pickCity(tab, "江苏省", "南京市");
		tab.findViewById(R.id.tv_dest).performClick();
		pickCity(tab, "浙江省", "杭州市");
		tab.findViewById(R.id.tv_begindate).performClick();
		// peek leaves the started intent queued, so answer can still take it after the wheels
		// screen has produced its result.
		Activity wheels = Robolectric.buildActivity(SlideUpAndDownDate.class,
				shadowOf(tab).peekNextStartedActivityForResult().intent).setup().get();
		wheels.findViewById(R.id.date_query).performClick();
		// Pressing date_query without moving the wheels returns today, which is stored as TODAY
		// followed by 00:00:00.
		answer(tab, shadowOf(wheels).getResultCode(), shadowOf(wheels).getResultIntent());
		tab.findViewById(R.id.tv_goodtype).performClick();
		// Item 0 of the type dialog is stored as category 1.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		set(tab, R.id.et_goodname, "煤炭");
		set(tab, R.id.et_goodweight, "300.5");
		set(tab, R.id.et_fee, "35");
		set(tab, R.id.et_srcport, "新生圩港");
		set(tab, R.id.et_remark, "需要盖篷布");
		tab.findViewById(R.id.iv_pic).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		answer(tab, Activity.RESULT_OK, new Intent().setData(galleryPicture()));

		// The count is taken before submit so that exactly one new preorder is expected.
		int before = Backend.db().getJSONArray("preorders").size();
		tab.findViewById(R.id.btn_submit).performClick();
		waitFor(() -> ShadowToast.showedToast("货单发布成功！"));

		JSONArray pre = Backend.db().getJSONArray("preorders");
		assertEquals(before + 1, pre.size());
		JSONObject p = pre.getJSONObject(pre.size() - 1);
		assertEquals(101, p.getIntValue("src"));
		assertEquals(201, p.getIntValue("dest"));
		assertEquals(TODAY + " 00:00:00", p.getString("btime"));
		assertEquals(1, p.getIntValue("category"));
		assertEquals(300.5, p.getDoubleValue("weight"), 0.001);
		assertEquals(35, p.getIntValue("pay"));
		assertEquals("新生圩港", p.getString("sdock"));
		assertTrue(p.getString("pic").startsWith(Backend.UPLOADS));
		// After a successful post the form clears its fields, for example tv_src and et_goodname
		// go back to empty.
		assertEquals("", text(tab, R.id.tv_src));
		assertEquals("", text(tab, R.id.et_goodname));

		// dd switches to the order tab. listed returns true once the reloaded list holds an
		// OrderEntity with the new preorder's id.
		tab.findViewById(R.id.dd).performClick();
		waitFor(() -> listed((ListView) tab.findViewById(R.id.order_list), p.getIntValue("id")));
	}

	@Test
	public void refusesEachMissingOrWrongField() {
		// Each refused call submits with one more field fixed, so the toasts trace the order of
		// checks: places, date, phone, goods name and its limit (nine characters fail), type,
		// weight format, then fee format.
		Activity tab = openTab();
		int before = Backend.db().getJSONArray("preorders").size();
		refused(tab, "请输入出发地");
		set(tab, R.id.tv_src, "南京市");
		refused(tab, "请输入目的地");
		set(tab, R.id.tv_dest, "杭州市");
		refused(tab, "请选择出发日期");
		set(tab, R.id.tv_begindate, TODAY);
		set(tab, R.id.et_mobile, "");
		refused(tab, "请输入联系电话");
		set(tab, R.id.et_mobile, Backend.SEED_PHONE);
		refused(tab, "请输入货物名称");
		set(tab, R.id.et_goodname, "一二三四五六七八九");
		refused(tab, "货物名称应在8字以内！！！");
		set(tab, R.id.et_goodname, "煤炭");
		refused(tab, "请选择货物类型");
		set(tab, R.id.tv_goodtype, "其他");
		refused(tab, "请输入货物重量");
		set(tab, R.id.et_goodweight, "1.2.3");
		refused(tab, "货物重量格式错误");
		set(tab, R.id.et_goodweight, "12");
		set(tab, R.id.et_fee, "abc");
		refused(tab, "期望运费格式错误");
		// None of the refused submits reached the backend, so the preorders count is unchanged.
		assertEquals(before, Backend.db().getJSONArray("preorders").size());
	}

	@Test
	public void refusesAPastLoadingDate() {
		Activity tab = openTab();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -1);
		String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
		tab.findViewById(R.id.tv_begindate).performClick();
		// The date picker is answered directly with code 3 and yesterday's date. The form rejects
		// it at once with a toast and leaves the date field empty.
		answer(tab, 3, new Intent().putExtra("date", yesterday));
		assertEquals("装货日期不能小于当前日期", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(tab, R.id.tv_begindate));

		// A date typed straight into the field skips the picker's check, so submit checks the date
		// again and shows its own message.
		fill(tab);
		set(tab, R.id.tv_begindate, yesterday);
		refused(tab, "出发日期不能小于当前日期");
	}

	@Test
	public void suichuanModeSendsWeightZeroAndArbitory() throws Exception {
		Activity tab = openTab();
		fill(tab);
		// iv_sc switches to 随船 mode, which clears the weight and makes it unfocusable. The posted
		// preorder then has weight 0, arbitory 1 and category 6, and no pic key because no picture
		// was picked.
		tab.findViewById(R.id.iv_sc).performClick();
		assertEquals("", text(tab, R.id.et_goodweight));
		assertFalse(tab.findViewById(R.id.et_goodweight).isFocusable());
		tab.findViewById(R.id.btn_submit).performClick();
		waitFor(() -> ShadowToast.showedToast("货单发布成功！"));
		JSONArray pre = Backend.db().getJSONArray("preorders");
		JSONObject p = pre.getJSONObject(pre.size() - 1);
		assertEquals(0, p.getIntValue("weight"));
		assertEquals(1, p.getIntValue("arbitory"));
		assertEquals(6, p.getIntValue("category"));
		assertFalse(p.containsKey("pic"));
	}

	@Test
	public void failedUploadKeepsTheFormAndPostsNothing() throws Exception {
		Activity tab = openTab();
		fill(tab);
		tab.findViewById(R.id.iv_pic).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		answer(tab, Activity.RESULT_OK, new Intent().setData(galleryPicture()));
		int before = Backend.db().getJSONArray("preorders").size();
		// With an expired token the picture upload fails, so submit stops before posting. The
		// failure toast shows, the latest dialog is no longer showing, and the filled fields
		// remain.
		Preferences.setToken("expired");
		tab.findViewById(R.id.btn_submit).performClick();
		waitFor(() -> ShadowToast.showedToast("图片上传失败"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("南京市", text(tab, R.id.tv_src));
		assertEquals(before, Backend.db().getJSONArray("preorders").size());
	}

	/** The tab as the home screen's wtfh icon opens it. */
	static Activity openTab() {
		// pageIndex 2 opens the post-cargo tab.
		Intent it = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("pageIndex", 2);
		return Robolectric.buildActivity(UserInfoActivity.class, it).setup().get();
	}

	/** A valid form: Nanjing to Hangzhou today, 12 t of 其他 (the default type). */
	static void fill(Activity form) {
		set(form, R.id.tv_src, "南京市");
		set(form, R.id.tv_dest, "杭州市");
		set(form, R.id.tv_begindate, TODAY);
		set(form, R.id.et_goodname, "煤炭");
		set(form, R.id.tv_goodtype, "其他");
		set(form, R.id.et_goodweight, "12");
	}

	static void pickCity(Activity form, String province, String city) {
		// The picker is built from the form's queued intent. A province tap, then a city tap, then
		// supply_sourse finishes it, and its result is handed back to the form.
		Activity picker = Robolectric.buildActivity(CityCtrlActivity.class,
				shadowOf(form).peekNextStartedActivityForResult().intent).setup().get();
		GridView grid = (GridView) picker.findViewById(R.id.origin_list);
		tap(grid, province);
		tap(grid, city);
		picker.findViewById(R.id.supply_sourse).performClick();
		assertTrue(picker.isFinishing());
		answer(form, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/**
	 * Matches grid items by their LocationEntity name and clicks them by position. A name that is
	 * not found fails the test with that name.
	 */
	private static void tap(GridView grid, String name) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (name.equals(((LocationEntity) grid.getAdapter().getItem(i)).getName())) {
				grid.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError(name);
	}

	private static boolean listed(ListView list, int id) {
		// Tolerates a missing list or adapter while the tab is still switching, so waitFor can
		// keep polling.
		ListAdapter adapter = list == null ? null : list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof OrderEntity && ((OrderEntity) adapter.getItem(i)).getId() == id) {
				return true;
			}
		}
		return false;
	}

	static void refused(Activity form, String tip) {
		// Compares only the latest toast, so each call checks the message produced by this submit.
		form.findViewById(R.id.btn_submit).performClick();
		assertEquals(tip, ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Writes straight into the field, bypassing the pickers and any checks they make.
	 */
	static void set(Activity form, int id, String value) {
		((TextView) form.findViewById(id)).setText(value);
	}

}
