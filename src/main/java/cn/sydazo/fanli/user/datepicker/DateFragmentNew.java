/*
 * Shows a fragment with three wheels for year, month and day, prefilled from the "delivery_date"
 * argument or from today. It reports the choice as a "date" extra on a broadcast with action
 * "cn.sydazo.supplu_date". The all image sends the 不限 value. The query button sends the wheel
 * date, unless that date falls on a day before today; in that case it shows a tip and sends
 * nothing. updateDayAdapter rebuilds the day range for a given year and month.
 */
package cn.sydazo.fanli.user.datepicker;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.sydazo.fanli.R;
import cn.sydazo.fanli.common.ErrorToast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateFragmentNew extends Fragment implements View.OnClickListener{


	/**
	 * Wheel positions are offsets: year index 0 is 1970, and month and day index 0 are 1.
	 */
	WheelView year, month, day;

	private LinearLayout wheelContainer;
	
	private Button queryButton;
	private RelativeLayout rootLayout;
	private ImageView allButton;
	private LayoutInflater inflater = null;

	/**
	 * selectedMonth is zero-based, like Calendar.MONTH.
	 */
	private int selectedYear = 0;
	private int selectedMonth = 0;
	private int selectedDay = 1;
	private String selectedDate = null;
	
	/**
	 * Built with this fragment at construction and registered on all three wheels in
	 * createWheelView.
	 */
	WheelChangeListener wheelListener = new FragmentChangeListener(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.slide_up_down_date_fragment, null);

		wheelContainer = (LinearLayout) view.findViewById(R.id.ll);
		queryButton = (Button) view.findViewById(R.id.date_query);
		allButton = (ImageView) view.findViewById(R.id.iv_all);
		// createWheelView reads the arguments, so this fragment must have arguments set before its
		// view is created, or getString is called on null.
		wheelContainer.addView(createWheelView());
		queryButton.setOnClickListener(this);
		allButton.setOnClickListener(this);
		return view;
	}

	/**
	 * 传递过来的参数
	 */
	private void loadArguments() {

		Bundle data = getArguments();
		String oldTime = data.getString("delivery_date");

		SimpleDateFormat nDate = new SimpleDateFormat("yyyy-MM-dd");

		try {
			Date ndate = null;
			// A null or empty date falls back to today. A string not in yyyy-MM-dd form throws
			// ParseException and leaves the fields at their initial values.
			if (oldTime != null && !oldTime.equals("")) {
				ndate = nDate.parse(oldTime);
			} else {
				ndate = new Date();
			}
			Calendar cal = Calendar.getInstance();
			cal.setTime(ndate);
			selectedYear = cal.get(Calendar.YEAR);
			// This stays zero-based here; createWheelView adds one before using it.
			selectedMonth = cal.get(Calendar.MONTH);
			selectedDay = cal.get(Calendar.DAY_OF_MONTH);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_all:
			sendResult(1);
			break;
		case R.id.date_query:
			sendResult(2);
			break;
		default:
			break;
		}
	}

	/**
	 * 传递参数
	 * @param type 1点击全部，2点击查询
	 */
	public void sendResult(int type) {

		StringBuilder builder = new StringBuilder();
		// Builds yyyy-MM-dd from the wheel positions. For example, year index 55, month index 2
		// and day index 4 give 2025-03-05.
		builder.append((year.getCurrentItem() + 1970))
				.append("-")
				.append(((month.getCurrentItem() + 1) < 10) ? "0"
						+ (month.getCurrentItem() + 1) : (month
						.getCurrentItem() + 1))
				.append("-")
				.append(((day.getCurrentItem() + 1) < 10) ? "0"
						+ (day.getCurrentItem() + 1) : (day.getCurrentItem() + 1));
		selectedDate = builder.toString();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String resultDate = "";
		Date currentDate = new Date();
		// Type 1 ignores the wheels entirely.
		if (type == 1) {
			resultDate = "不限";
		} else if (selectedDate == null || selectedDate.length() < 10) {
			resultDate = "不限";
		} else {
			try {
				Date seletedDate = sdf.parse(selectedDate);
				// Calendar fields are compared because the parsed date is at midnight. Without
				// this, today's date would be earlier in milliseconds than now and would be
				// rejected.
				boolean isSameDay = seletedDate.getDate() == currentDate.getDate()
						&& seletedDate.getMonth() == currentDate.getMonth()
						&& seletedDate.getYear() == currentDate.getYear();
				if (!isSameDay && (seletedDate.getTime() < currentDate.getTime())) {
					ErrorToast.showTip(getActivity(), "发货时间不能小于当前时间", queryButton);
                    // Returning here sends no broadcast.
                    return;
                } else {
                    resultDate = selectedDate;
                }
			} catch (ParseException e) {
				// A parse failure leaves resultDate as "" and still broadcasts it.
				e.printStackTrace();
			}
		}

		 // The result goes out as a broadcast, so only receivers registered for this action get
		 // it.
		 Intent it = new Intent();
         it.setAction("cn.sydazo.supplu_date");
         it.putExtra("date", resultDate);
         getActivity().sendBroadcast(it);

	}

	/**
	 * 初始化滚轮
	 */
	private View createWheelView() {

		loadArguments();
		Calendar calendar = Calendar.getInstance();
		int cyear = calendar.get(Calendar.YEAR);
		// The year wheel spans 1970 to twelve years past the current year. For example, 2025 gives
		// 1970–2037, which is 68 entries.
		cyear += 12;

		int iyear = selectedYear;
		int imonth = selectedMonth + 1;
		int iday = selectedDay;

		View view = inflater.inflate(R.layout.wheel_date_picker, null);

		// 年
		this.year = (WheelView) view.findViewById(R.id.year);
		this.year.setTEXT_SIZE(35);
		NumericWheelAdapter yearAdapter = new NumericWheelAdapter(
				1970, cyear);
		this.year.setAdapter(yearAdapter);
		this.year.setLabel("年");
		this.year.setCyclic(true);
		this.year.addChangingListener(wheelListener);

		// 月
		this.month = (WheelView) view.findViewById(R.id.month);
		this.month.setTEXT_SIZE(35);
		NumericWheelAdapter monthAdapter = new NumericWheelAdapter(1,
				12, "%02d");
		this.month.setAdapter(monthAdapter);
		this.month.setLabel("月");
		this.month.setCyclic(true);
		this.month.addChangingListener(wheelListener);

		// 日
		this.day = (WheelView) view.findViewById(R.id.day);
		this.day.setTEXT_SIZE(35);
		// The day adapter is set before setCurrentItem so that the day index falls inside its
		// range.
		updateDayAdapter(iyear, imonth);
		this.day.setLabel("日");
		this.day.setCyclic(true);
		// Positions are value minus base. For example, 2025-03-05 sets year 55, month 2 and day 4.
		this.year.setCurrentItem(iyear - 1970);
		this.month.setCurrentItem(imonth - 1);
		this.day.setCurrentItem(iday - 1);
		this.day.addChangingListener(wheelListener);

		return view;
	}

	/**
	 * Updates the day wheel. Sets max days according to month and year
	 */
	final void updateDayAdapter(int year, int month) {
		// month is 1-based here, unlike selectedMonth.
		NumericWheelAdapter dayAdapter = new NumericWheelAdapter(1,
				daysInMonth(year, month), "%02d");
		this.day.setAdapter(dayAdapter);
	}

	/**
	 * Calculates days in month
	 */
	private int daysInMonth(int year, int month) {
		int iday = 30;

		// Only divisibility by four is tested. For example, year 2024 with month 2 gives 29, and
		// 2023 gives 28.
		boolean isLeapYear = (year % 4 == 0) ? true : false;
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			// Months not listed (4, 6, 9 and 11) keep the default of 30.
			iday = 31;
			break;
		case 2:
			iday = isLeapYear ? 29 : 28;
			break;
		}

		return iday;
	}
}
