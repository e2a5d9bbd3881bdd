/*
 * Exercises helper classes directly, without going through any screen: a SQLite news store, JSON
 * parsing helpers, date, density and list-height helpers, an HMAC signer, a spinner that maps
 * labels to values, and the province and city picker fragment. Every test builds its own objects
 * from the application context. The news store needs its static helper cleared before use. The
 * picker needs Preferences initialised before its location JSON is stored.
 */
package cn.sydazo.fanli.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import cn.sydazo.fanli.R;
import cn.sydazo.fanli.common.config.Preferences;
import cn.sydazo.fanli.common.datasotre.CommonDao;
import cn.sydazo.fanli.common.db.NewsDBManager;
import cn.sydazo.fanli.common.db.NewsInfo;
import cn.sydazo.fanli.common.security.HmacSigner;
import cn.sydazo.fanli.common.tools.DateUtils;
import cn.sydazo.fanli.common.tools.DisplayUtils;
import cn.sydazo.fanli.common.tools.JsonUtils;
import cn.sydazo.fanli.common.tools.ListViewUtil;
import cn.sydazo.fanli.main.util.StandardSpinner;
import cn.sydazo.fanli.user.login.model.LocationEntity;
import cn.sydazo.fanli.user.personal.ui.ProvincesFragment;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The app's own helpers that no screen uses, called as a caller would. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

	/**
	 * JUnit makes a new instance for each test method, so this is read again from Robolectric's
	 * application for every test.
	 */
	Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void newsStoreInsertsQueriesMarksAndDeletes() throws Exception {
		// The field is static, so set(null, null) clears it for the whole class, and the
		// constructor below has to build a new helper on this test's context.
		Field helper = NewsDBManager.class.getDeclaredField("helper"); // outlives a test's context
		helper.setAccessible(true);
		helper.set(null, null);
		NewsDBManager db = new NewsDBManager(ctx);
		NewsInfo pushed = new NewsInfo(new JSONObject("{\"title\":\"竞价\",\"content\":\"有船报价\",\"atime\":\"2015-01-01 10:00:00\"}"));
		assertTrue(db.insert(pushed) > 0);
		db.insertAll(Arrays.asList(new NewsInfo(2, "公告", "节日安排", "2015-01-03 09:00:00", 0),
				new NewsInfo(1, "订单", "已装货", "2015-01-02 08:00:00", 0)));
		List<NewsInfo> all = db.queryAll();
		// queryAll returns the newest atime first: 01-03, then 01-02, then the pushed 01-01
		// message.
		assertEquals(Arrays.asList("公告", "订单", "竞价"), Arrays.asList(all.get(0).title, all.get(1).title, all.get(2).title));
		assertEquals(1, all.get(2).type);
		// The two built messages pass 0 as their last argument, and the parsed one starts unread
		// as well, so all three count.
		assertEquals(3, db.queryUnread().size());

		NewsInfo read = all.get(0);
		read.isRead = 1;
		// Only the newest message (公告) is marked read here; markReadByTime then marks 订单, whose
		// atime is the given time, and leaves the earlier 竞价 unread.
		db.updateReadStatus(read);
		db.markReadByTime("2015-01-02 08:00:00");
		assertEquals(Arrays.asList("竞价"), Arrays.asList(db.queryUnread().get(0).title));
		assertEquals(1, db.queryUnread().size());
		// Deleting the only unread row leaves the two read rows, so the unread count drops to
		// zero.
		db.delete(all.get(2));
		assertEquals(2, db.queryAll().size());
		assertEquals(0, db.queryUnread().size());
		db.clear();
		assertEquals(0, db.queryAll().size());
		db.close();

		// Opening CommonDao creates the database file named "sydazo" in the app's database folder.
		assertTrue(new CommonDao(ctx).getDb() != null && ctx.getDatabasePath("sydazo").exists());
	}

	@Test
	public void jsonUtilsParsesListsAndWrites() {
		String json = "{\"data\":[{\"id\":1,\"pid\":0,\"name\":\"江苏省\",\"level\":1},{\"id\":101,\"pid\":1,\"name\":\"南京市\",\"level\":2}],"
				+ "\"one\":{\"id\":7,\"name\":\"上海市\",\"level\":1}}";
		// parseJsonList maps each element of the array under "data" to the entity class, keeping
		// array order, so index 1 is 南京市 with pid 1.
		List<LocationEntity> list = JsonUtils.parseJsonList(json, "data", LocationEntity.class);
		assertEquals("南京市", list.get(1).getName());
		assertEquals(1, list.get(1).getPid());
		assertEquals("上海市", JsonUtils.parseJson(json, "one", LocationEntity.class).getName());
		LocationEntity back = JsonUtils.fromJson(JsonUtils.toJson(list.get(0)), LocationEntity.class);
		assertEquals("江苏省", back.getName());
		// getJsonString gives the raw JSON text under a key, which fromJsonList then parses as an
		// array of two.
		assertEquals(2, JsonUtils.fromJsonList(JsonUtils.getJsonString(json, "data"), LocationEntity.class).size());
		// fromJsonElement takes an object that fastjson has already parsed, not a string.
		assertEquals(7, JsonUtils.fromJsonElement(com.alibaba.fastjson.JSONObject.parseObject(json).getJSONObject("one"), LocationEntity.class).getId());

		// empty and missing inputs give null; a null object cannot be written
		assertNull(JsonUtils.getJsonString("", "data"));
		assertNull(JsonUtils.getJsonString(json, null));
		assertNull(JsonUtils.getJsonString("not json", "data"));
		assertNull(JsonUtils.parseJsonList(null, "data", LocationEntity.class));
		assertNull(JsonUtils.parseJsonList(json, "none", LocationEntity.class));
		assertNull(JsonUtils.parseJson(null, "one", LocationEntity.class));
		assertNull(JsonUtils.parseJson(json, "none", LocationEntity.class));
		assertNull(JsonUtils.fromJson(null, LocationEntity.class));
		assertNull(JsonUtils.fromJson("", LocationEntity.class));
		assertNull(JsonUtils.fromJsonList(null, LocationEntity.class));
		// toJson rejects null by throwing, and does not return null as the readers do; the message
		// text is part of what is checked.
		try {
			JsonUtils.toJson(null);
			fail();
		} catch (RuntimeException e) {
			assertEquals("对象不能为空", e.getMessage());
		}
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void dateDisplayAndListHelpers() {
		// 2015 is not a leap year, so the day before 03-01 is 02-28; the next line crosses a year
		// end.
		assertEquals("2015-02-28", DateUtils.getPreviousDay("2015-03-01"));
		assertEquals("2016-01-01", DateUtils.getNextDay("2015-12-31"));
		// With null input, getPreviousDay starts from today, so going one day back and one day
		// forward gives today's date.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), DateUtils.getNextDay(DateUtils.getPreviousDay(null)));
		// The one-argument parseDate expects dashes, so a slashed date gives null rather than an
		// exception.
		assertNull(DateUtils.parseDate("2015/03/01"));
		assertEquals("2015-03-01 08:30", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(DateUtils.parseDate("2015-03-01 08:30:00", "yyyy-MM-dd HH:mm:ss")));
		long t = DateUtils.parseDate("2015-03-01 08:30:05", "yyyy-MM-dd HH:mm:ss").getTime();
		// formatDateTime writes epoch milliseconds back in the same "yyyy-MM-dd HH:mm:ss" form, so
		// the parsed value round-trips.
		assertEquals("2015-03-01 08:30:05", DateUtils.formatDateTime(t));
		assertTrue(DateUtils.getCurrentDateTimeString().startsWith(DateUtils.getCurrentMinuteString()));

		DisplayUtils.init(ctx);
		assertEquals(1.5f, DisplayUtils.getDensity(), 0);
		// 3 dp × 1.5 = 4.5, plus 0.5, truncates to 5; the float form gives 15 + 0.5 = 15.5 without
		// truncating, and pxToDp(10) = 6.67 + 0.5, truncated to 7.
		assertEquals(5, DisplayUtils.dpToPx(3));
		assertEquals(15.5f, DisplayUtils.dpToPx(10f), 0);
		assertEquals(7, DisplayUtils.pxToDp(10));
		assertEquals(ctx.getResources().getDisplayMetrics().widthPixels, DisplayUtils.getScreenWidth());
		assertEquals(ctx.getResources().getDisplayMetrics().heightPixels, DisplayUtils.getScreenHeight());

		ListView list = new ListView(ctx);
		list.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 10));
		ListViewUtil.setListViewHeight(list); // no adapter: unchanged
		assertEquals(10, list.getLayoutParams().height);
		// The layout resource 0 is never inflated, because getView is overridden; each row reports
		// a minimum height of 40 px, and that is its measured height.
		list.setAdapter(new ArrayAdapter<String>(ctx, 0, new String[] {"a", "b", "c"}) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = new View(getContext());
				row.setMinimumHeight(40);
				return row;
			}
		});
		list.setDividerHeight(2);
		ListViewUtil.setListViewHeight(list);
		// Three rows of 40 plus two dividers of 2 between them: 124.
		assertEquals(3 * 40 + 2 * 2, list.getLayoutParams().height);
		// A null list returns without throwing.
		ListViewUtil.setListViewHeight(null);
	}

	@Test
	public void hmacSignsTextWithItsKey() {
		// The signer uses a key of its own. The expected values are 40 hex digits, a 20-byte
		// digest, so any change to the key, algorithm or text encoding breaks these checks.
		assertEquals("5d50359ebbf4d76f522513ef2611fcc170c0e8ff", HmacSigner.sign("mobile=13800138000&t=1"));
		// Non-ASCII input checks that the text is turned into bytes with a fixed encoding.
		assertEquals("b2973f5173ccadc615e031c02741e267a60d8e7b", HmacSigner.sign("货单"));
	}

	@Test
	public void standardSpinnerGivesTheItemOfTheChosenLabel() {
		// The spinner gets a started activity, not the bare application context.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		StandardSpinner<Integer> spinner = new StandardSpinner<Integer>(activity);
		// Labels and values are parallel arrays: the label at index i yields the value at index i.
		spinner.setItems(new String[] {"十吨", "百吨"}, new Integer[] {10, 100});
		// Before any setSelection call, index 0 is selected.
		assertEquals(Integer.valueOf(10), spinner.getSelectedItem());
		spinner.setSelection(1);
		assertEquals(Integer.valueOf(100), spinner.getSelectedItem());
		SpinnerAdapter adapter = spinner.getAdapter();
		assertEquals(2, adapter.getCount());
		assertEquals("十吨", ((TextView) adapter.getView(0, null, spinner)).getText().toString());
		TextView row = (TextView) adapter.getDropDownView(1, null, spinner);
		assertEquals("百吨", row.getText().toString());
		// Passing the returned row back as convertView gives back the same TextView with its text
		// rebound to position 0.
		assertEquals(row, adapter.getDropDownView(0, row, spinner)); // rows are reused
		assertEquals("十吨", row.getText().toString());
	}

	@Test
	public void provincesFragmentGoesFromProvincesToCitiesAndBack() {
		// Preferences must be created with a context before its static setters are called.
		Preferences.getInstance(ctx);
		// Entries with pid 0 are provinces; the others are children of the entry whose id equals
		// their pid. The level-3 district (pid 101) is never listed in the grid.
		Preferences.setLocation("{\"data\":[{\"id\":1,\"pid\":0,\"name\":\"江苏省\",\"level\":1},{\"id\":2,\"pid\":0,\"name\":\"浙江省\",\"level\":1},"
				+ "{\"id\":101,\"pid\":1,\"name\":\"南京市\",\"level\":2},{\"id\":102,\"pid\":1,\"name\":\"苏州市\",\"level\":2},"
				+ "{\"id\":201,\"pid\":2,\"name\":\"杭州市\",\"level\":2},{\"id\":9,\"pid\":101,\"name\":\"玄武区\",\"level\":3}]}");
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ProvincesFragment fragment = new ProvincesFragment();
		// executePendingTransactions runs the commit now, so getView() below returns the created
		// view.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		View root = fragment.getView();
		GridView grid = (GridView) root.findViewById(R.id.origin_list);
		TextView province = (TextView) root.findViewById(R.id.origin_sf), city = (TextView) root.findViewById(R.id.origin_cs);
		assertEquals(View.GONE, root.findViewById(R.id.supply_sourse).getVisibility());
		assertEquals(2, grid.getAdapter().getCount());

		// Position 0 is 江苏省. The grid then lists its cities (pid 1): 南京市 and 苏州市, and leaves out
		// 杭州市.
		grid.performItemClick(null, 0, 0); // 江苏省
		assertEquals("江苏省", province.getText().toString());
		assertEquals("请选择城市 :", ((TextView) root.findViewById(R.id.origin_type)).getText().toString());
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("苏州市", ((LocationEntity) grid.getAdapter().getItem(1)).getName());
		grid.performItemClick(null, 1, 0);
		assertEquals("苏州市", city.getText().toString());
		assertEquals(View.VISIBLE, city.getVisibility());

		// Tapping the province label goes back to the first stage: the label is hidden, the city
		// is cleared, and the grid lists the provinces again.
		province.performClick(); // back to the provinces
		assertEquals(View.GONE, province.getVisibility());
		assertEquals("", city.getText().toString());
		assertEquals("浙江省", ((LocationEntity) grid.getAdapter().getItem(1)).getName());
	}
}
