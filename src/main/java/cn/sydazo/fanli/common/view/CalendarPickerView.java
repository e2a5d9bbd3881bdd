/*
 * Scrollable month-by-month date picker: init fixes the range and builds one Calendar per month,
 * MonthAdapter fills a reusable month view with six week rows for each, and cell clicks set the
 * single selected day and redraw the list. dayOf truncates every date to midnight, so all
 * comparisons are by whole day.
 */
package cn.sydazo.fanli.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sydazo.fanli.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 日历选择控件：从最小日期所在月到最大日期所在月，每月一项（布局month，每周一行week）。
 * 最小日期当天起、最大日期当天前的日子可以点选。
 */
public class CalendarPickerView extends ListView {

	public enum SelectionMode {
		SINGLE
	}

	/**
	 * First day of each month in the range, in order; adapter positions index this list.
	 */
	private final List<Calendar> months = new ArrayList<Calendar>();
	private final MonthAdapter adapter = new MonthAdapter();
	private final LayoutInflater inflater;
	private final SimpleDateFormat monthNameFormat;
	private final SimpleDateFormat dayNameFormat;
	private final SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private final Calendar today = Calendar.getInstance();
	private Calendar minCal;
	private Calendar maxCal;
	private Calendar selectedCal;
	private SelectionMode selectionMode = SelectionMode.SINGLE;

	private int dividerColor;
	private int dayBackgroundResId;
	private int dayTextColorResId;
	private int titleTextColor;
	private boolean displayHeader;
	private int headerTextColor;

	public CalendarPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attributes not set in XML fall back to the calendar colors and selector drawables; the
		// TypedArray must be recycled once read.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CalendarPickerView);
		dividerColor = a.getColor(R.styleable.CalendarPickerView_dividerColor,
				getResources().getColor(R.color.calendar_divider));
		dayBackgroundResId = a.getResourceId(R.styleable.CalendarPickerView_dayBackground,
				R.drawable.calendar_bg_selector);
		dayTextColorResId = a.getResourceId(R.styleable.CalendarPickerView_dayTextColor,
				R.color.calendar_text_selector);
		titleTextColor = a.getColor(R.styleable.CalendarPickerView_titleTextColor,
				getResources().getColor(R.color.calendar_text_active));
		displayHeader = a.getBoolean(R.styleable.CalendarPickerView_displayHeader, true);
		headerTextColor = a.getColor(R.styleable.CalendarPickerView_headerTextColor,
				getResources().getColor(R.color.calendar_text_active));
		a.recycle();
		inflater = LayoutInflater.from(context);
		monthNameFormat = new SimpleDateFormat(context.getString(R.string.month_name_format));
		dayNameFormat = new SimpleDateFormat(context.getString(R.string.day_name_format));
		// No list dividers, so month views stack directly; the grid background supplies the
		// divider color instead.
		setDivider(null);
		setDividerHeight(0);
		setAdapter(adapter);
	}

	/**
	 * 设定可选范围 [minDate当天, maxDate当天)，清除已选日期
	 */
	public FluentInitializer init(Date minDate, Date maxDate) {
		minCal = dayOf(minDate);
		maxCal = dayOf(maxDate);
		selectedCal = null;
		months.clear();
		Calendar month = dayOf(minDate);
		month.set(Calendar.DAY_OF_MONTH, 1);
		// Runs through maxDate's month inclusive; monthIndex counts months from year zero, so
		// December and the next January are consecutive. If maxDate's month precedes minDate's,
		// the list stays empty.
		while (monthIndex(month) <= monthIndex(maxCal)) {
			months.add((Calendar) month.clone());
			month.add(Calendar.MONTH, 1);
		}
		adapter.notifyDataSetChanged();
		return new FluentInitializer();
	}

	public class FluentInitializer {

		public FluentInitializer inMode(SelectionMode mode) {
			selectionMode = mode;
			return this;
		}

		/**
		 * 选中该日并滚动到其所在月
		 */
		public FluentInitializer withSelectedDate(Date date) {
			selectedCal = dayOf(date);
			adapter.notifyDataSetChanged();
			// The list position is the month offset from the first month, e.g. 2 for a date two
			// months after minDate's month; months.get(0) throws if init built no months.
			setSelection(monthIndex(selectedCal) - monthIndex(months.get(0)));
			return this;
		}
	}

	public Date getSelectedDate() {
		return selectedCal == null ? null : selectedCal.getTime();
	}

	private static Calendar dayOf(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal;
	}

	private static int monthIndex(Calendar cal) {
		// Months are 0-based, so April of year Y gives 12Y + 3.
		return cal.get(Calendar.YEAR) * 12 + cal.get(Calendar.MONTH);
	}

	private static boolean sameDay(Calendar a, Calendar b) {
		// Year plus day-of-year identify a day; a null on either side never matches, which is how
		// an unset selection highlights nothing.
		return a != null && b != null && a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	private final OnClickListener cellClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// A tap outside the range shows the allowed bounds instead of selecting; the end shown
			// is maxCal, which itself is not selectable.
			if (!((CellView) v).selectable) {
				String msg = getResources().getString(R.string.invalid_date,
						fullDateFormat.format(minCal.getTime()),
						fullDateFormat.format(maxCal.getTime()));
				Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
				return;
			}
			// The tag is the cell's own clone of its day set in getView; notifying redraws every
			// visible month so the old highlight clears.
			selectedCal = (Calendar) v.getTag();
			adapter.notifyDataSetChanged();
		}
	};

	private class MonthAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return months.size();
		}

		@Override
		public Object getItem(int position) {
			return months.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Recycled month views already hold the header and six week rows, so only their
				// contents are rewritten.
				convertView = createMonthView(parent);
			}
			Calendar month = months.get(position);
			TextView title = (TextView) convertView.findViewById(R.id.title);
			title.setText(monthNameFormat.format(month.getTime()));
			ViewGroup grid = (ViewGroup) convertView.findViewById(R.id.calendar_grid);
			Calendar day = (Calendar) month.clone();
			// Steps back to the week start: with Sunday (1) as first day and the 1st on a
			// Wednesday (4), (4 - 1 + 7) % 7 = 3 days back; with Monday (2) first and the 1st on a
			// Sunday, 6.
			day.add(Calendar.DATE, -((day.get(Calendar.DAY_OF_WEEK) - day.getFirstDayOfWeek() + 7) % 7));
			// Child 0 is the weekday header, so week rows start at index 1.
			for (int row = 1; row < grid.getChildCount(); row++) {
				ViewGroup week = (ViewGroup) grid.getChildAt(row);
				// Later rows show only if their first day is still in this month, hiding trailing
				// weeks made entirely of next month's days.
				week.setVisibility(row == 1 || day.get(Calendar.MONTH) == month.get(Calendar.MONTH)
						? View.VISIBLE : View.GONE);
				for (int col = 0; col < 7; col++) {
					CellView cell = (CellView) week.getChildAt(col);
					cell.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
					cell.setTag(day.clone());
					cell.currentMonth = day.get(Calendar.MONTH) == month.get(Calendar.MONTH);
					// Inclusive at minCal, exclusive at maxCal; day, like both bounds, is at
					// midnight.
					cell.selectable = !day.before(minCal) && day.before(maxCal);
					cell.today = sameDay(day, today);
					// Rebuilds the drawable state so the three flags above reach
					// onCreateDrawableState and the selectors.
					cell.refreshDrawableState();
					cell.setSelected(sameDay(day, selectedCal));
					day.add(Calendar.DATE, 1);
				}
			}
			return convertView;
		}

		/**
		 * 月标题、星期表头和六行周
		 */
		private View createMonthView(ViewGroup parent) {
			View view = inflater.inflate(R.layout.month, parent, false);
			((TextView) view.findViewById(R.id.title)).setTextColor(titleTextColor);
			ViewGroup grid = (ViewGroup) view.findViewById(R.id.calendar_grid);
			grid.setBackgroundColor(dividerColor);
			ViewGroup header = (ViewGroup) grid.getChildAt(0);
			header.setVisibility(displayHeader ? View.VISIBLE : View.GONE);
			Calendar weekday = Calendar.getInstance();
			// Starts the header at the locale's first weekday so names line up with the columns
			// getView fills.
			weekday.set(Calendar.DAY_OF_WEEK, weekday.getFirstDayOfWeek());
			for (int col = 0; col < 7; col++) {
				TextView name = (TextView) header.getChildAt(col);
				name.setText(dayNameFormat.format(weekday.getTime()));
				name.setTextColor(headerTextColor);
				weekday.add(Calendar.DATE, 1);
			}
			// Six rows cover any month: 31 days starting in the last column span 1 + 4 × 7 + 2
			// cells over six weeks.
			for (int row = 0; row < 6; row++) {
				LinearLayout week = (LinearLayout) inflater.inflate(R.layout.week, grid, false);
				for (int col = 0; col < 7; col++) {
					CellView cell = (CellView) week.getChildAt(col);
					cell.setBackgroundResource(dayBackgroundResId);
					cell.setTextColor(getResources().getColorStateList(dayTextColorResId));
					cell.setOnClickListener(cellClickListener);
				}
				grid.addView(week);
			}
			return view;
		}
	}

	/**
	 * 日期格子，带 calendar_cell 的状态（可选、本月、今天）
	 */
	public static class CellView extends TextView {
		private static final int[] STATE_SELECTABLE = { R.attr.state_selectable };
		private static final int[] STATE_CURRENT_MONTH = { R.attr.state_current_month };
		private static final int[] STATE_TODAY = { R.attr.state_today };
		boolean selectable;
		boolean currentMonth;
		boolean today;

		public CellView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		protected int[] onCreateDrawableState(int extraSpace) {
			// Reserves room for the three custom states, since mergeDrawableStates writes into the
			// array returned by the superclass.
			int[] state = super.onCreateDrawableState(extraSpace + 3);
			if (selectable) {
				mergeDrawableStates(state, STATE_SELECTABLE);
			}
			if (currentMonth) {
				mergeDrawableStates(state, STATE_CURRENT_MONTH);
			}
			if (today) {
				mergeDrawableStates(state, STATE_TODAY);
			}
			return state;
		}
	}
}
