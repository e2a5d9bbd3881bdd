/*
 * Tests the calendar in two hosts. DateCtrlActivity is started with a result code in its extras
 * and shows today selected. It refuses days outside a year either side of today with a toast, and
 * on date_query finishes with that code and the picked day. DateFragment, added to a bare
 * FragmentActivity with a date argument, broadcasts that date on date_query and 不限 on iv_all. Days
 * are compared as yyyy-MM-dd strings, and tapDay searches the calendar's month rows for a cell
 * tagged with the day.
 */
package cn.sydazo.fanli.picker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import cn.sydazo.fanli.R;
import cn.sydazo.fanli.common.view.CalendarPickerView;
import cn.sydazo.fanli.picker.ui.DateCtrlActivity;
import cn.sydazo.fanli.user.personal.ui.DateFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The calendar screen and the calendar filter fragment. */
@RunWith(RobolectricTestRunner.class)
public class DateCtrlActivityTest {

	/**
	 * A day-only format, so that two times on the same day compare equal.
	 */
	static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd");

	@Test
	public void calendarScreenReturnsThePickedDateWithTheResultCode() {
		// The result extra carries the code the screen finishes with, which is read back through
		// getResultCode.
		Intent it = new Intent(RuntimeEnvironment.getApplication(), DateCtrlActivity.class).putExtra("result", 4);
		Activity screen = Robolectric.buildActivity(DateCtrlActivity.class, it).setup().get();
		// iv_all stays hidden on this screen, whereas in the fragment it sends 不限.
		assertEquals(View.GONE, screen.findViewById(R.id.iv_all).getVisibility());
		CalendarPickerView calendar = (CalendarPickerView) screen.findViewById(R.id.calendar_view);
		assertEquals(DAY.format(Calendar.getInstance().getTime()), DAY.format(calendar.getSelectedDate()));

		Calendar later = Calendar.getInstance();
		later.add(Calendar.DATE, 40);
		// The first tap picks a day 40 days ahead. The day a year ahead is refused with
		// invalid_date naming one year back and one year ahead, and the earlier pick stands.
		tapDay(calendar, later);
		tapDay(calendar, yearsFromNow(1));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.invalid_date,
				DAY.format(yearsFromNow(-1).getTime()), DAY.format(yearsFromNow(1).getTime())), ShadowToast.getTextOfLatestToast());

		screen.findViewById(R.id.date_query).performClick();
		assertEquals(4, shadowOf(screen).getResultCode());
		// The result holds the day 40 days ahead, which shows that the refused tap left the
		// selection unchanged.
		assertEquals(DAY.format(later.getTime()), shadowOf(screen).getResultIntent().getStringExtra("date"));
	}

	@Test
	public void calendarFragmentBroadcastsThePickedDate() {
		// A bare FragmentActivity hosts the fragment, so only DateFragment's own views are on
		// screen.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		Calendar given = Calendar.getInstance();
		given.add(Calendar.DATE, 10);
		DateFragment fragment = new DateFragment();
		Bundle args = new Bundle();
		args.putString("date", DAY.format(given.getTime()));
		fragment.setArguments(args);
		// executePendingTransactions applies the commit at once, so the fragment's views can be
		// found right away.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		host.getSupportFragmentManager().executePendingTransactions();

		host.findViewById(R.id.date_query).performClick();
		host.findViewById(R.id.iv_all).performClick();
		// Broadcasts are recorded in order: first the one from date_query with the given date,
		// then the one from iv_all with 不限.
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals("cn.sydazo.supplu_date", sent.get(0).getAction());
		assertEquals(DAY.format(given.getTime()), sent.get(0).getStringExtra("date"));
		assertEquals("不限", sent.get(1).getStringExtra("date"));
	}

	private static Calendar yearsFromNow(int years) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.YEAR, years);
		return c;
	}

	/** Taps the day's cell in its month (the month row the calendar's list shows). */
	private static void tapDay(CalendarPickerView calendar, Calendar day) {
		// Each adapter position is one month. Its row view is built fresh, with no convert view,
		// and then searched for the day's cell.
		for (int i = 0; i < calendar.getAdapter().getCount(); i++) {
			View cell = find(calendar.getAdapter().getView(i, null, calendar), day);
			if (cell != null) {
				cell.performClick();
				return;
			}
		}
		// When no month holds the day, the test fails and names that day.
		throw new AssertionError(DAY.format(day.getTime()));
	}

	private static View find(View v, Calendar day) {
		// Matches a view whose tag is a Calendar on the same day. Otherwise it searches the
		// children depth first and returns the first match, or null.
		if (v.getTag() instanceof Calendar && DAY.format(((Calendar) v.getTag()).getTime()).equals(DAY.format(day.getTime()))) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), day);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
