/*
 * Shows an activity with year, month and day wheels, prefilled from the "oldTime" extra or from
 * today. It returns the chosen date to the caller with setResult, putting it in a "date" extra
 * under the result code passed in as the "type" extra. The back area closes the activity without
 * setting a result. The query button returns whatever date the wheels show, with no comparison to
 * today.
 */
package cn.sydazo.fanli.user.datepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.sydazo.fanli.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SlideUpAndDownDate extends Activity implements View.OnClickListener{


	WheelView year, month, day;

	private LinearLayout wheelContainer;
	
	private Button queryButton;
	private RelativeLayout backLayout;
	private LayoutInflater inflater = null;

	private int initYear = 0;
	private int initMonth = 0;
	private int initDay = 1;
	private String resultDate = null;
	/**
	 * This is echoed back as the result code. It defaults to 0, which equals
	 * Activity.RESULT_CANCELED, if the caller passes no "type".
	 */
	private int resultCode = 0;
	
	WheelChangeListener wheelListener = new ActivityChangeListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.slide_up_down_date);

		// An Activity receives no inflater in a callback, so it is taken from the system service.
		// It must be set before createWheelView runs.
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		backLayout = (RelativeLayout) findViewById(R.id.rl_back);
		wheelContainer = (LinearLayout) findViewById(R.id.ll);
		queryButton = (Button) findViewById(R.id.date_query);
		wheelContainer.addView(createWheelView());
		backLayout.setOnClickListener(this);
		queryButton.setOnClickListener(this);
	}

	/**
	 * 传递过来的参数
	 */
	private void loadIntentArgs() {

		Intent it = getIntent();
		String oldTime = it.getStringExtra("oldTime");
		resultCode = it.getIntExtra("type", 0);

		SimpleDateFormat nDate = new SimpleDateFormat("yyyy-MM-dd");

		try {
			Date ndate = null;
			// A null or empty date falls back to today. An unparsable one leaves initYear,
			// initMonth and initDay at their initial values.
			if (oldTime != null && !oldTime.equals("")) {
				ndate = nDate.parse(oldTime);
			} else {
				ndate = new Date();
			}
			Calendar cal = Calendar.getInstance();
			cal.setTime(ndate);
			initYear = cal.get(Calendar.YEAR);
			// This is zero-based; createWheelView adds one.
			initMonth = cal.get(Calendar.MONTH);
			initDay = cal.get(Calendar.DAY_OF_MONTH);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			// No setResult is called, so the caller gets RESULT_CANCELED with no data.
			finish();
			break;
		case R.id.date_query: {
			StringBuilder builder = new StringBuilder();
			// Builds yyyy-MM-dd from the wheel offsets. For example, year index 54, month index 11
			// and day index 30 give 2024-12-31.
			builder.append((year.getCurrentItem() + 1970))
					.append("-")
					.append(((month.getCurrentItem() + 1) < 10) ? "0"
							+ (month.getCurrentItem() + 1) : (month
							.getCurrentItem() + 1))
					.append("-")
					.append(((day.getCurrentItem() + 1) < 10) ? "0"
							+ (day.getCurrentItem() + 1) : (day.getCurrentItem() + 1));
			resultDate = builder.toString();

			Intent it = new Intent();
			it.putExtra("date", resultDate);
			// Any wheel date is returned, including one in the past.
			setResult(resultCode, it);

			finish();
			break;
		}
		default:
			break;
		}
	}

	/**
	 * 初始化滚轮
	 */
	private View createWheelView() {

		loadIntentArgs();
		Calendar calendar = Calendar.getInstance();
		int cyear = calendar.get(Calendar.YEAR);
		// The year wheel runs from 1970 to twelve years past the current year.
		cyear += 12;

		int iyear = initYear;
		int imonth = initMonth + 1;
		int iday = initDay;

		View view = inflater.inflate(R.layout.wheel_date_picker, null);

		// 年
		this.year = (WheelView) view.findViewById(R.id.year);
		NumericWheelAdapter yearAdapter = new NumericWheelAdapter(
				1970, cyear);
		this.year.setAdapter(yearAdapter);
		this.year.setLabel("年");
		this.year.setCyclic(true);
		this.year.addChangingListener(wheelListener);

		// 月
		this.month = (WheelView) view.findViewById(R.id.month);
		NumericWheelAdapter monthAdapter = new NumericWheelAdapter(1,
				12, "%02d");
		this.month.setAdapter(monthAdapter);
		this.month.setLabel("月");
		this.month.setCyclic(true);
		this.month.addChangingListener(wheelListener);

		// 日
		this.day = (WheelView) view.findViewById(R.id.day);
		// The day range is set before the positions below so that the day index fits. imonth is
		// 1-based.
		updateDayAdapter(iyear, imonth);
		this.day.setLabel("日");
		this.day.setCyclic(true);

		// Each position is the value minus the wheel's base. For example, 2024-12-31 gives year
		// 54, month 11 and day 30.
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
		NumericWheelAdapter dayAdapter = new NumericWheelAdapter(1,
				daysInMonth(year, month), "%02d");
		this.day.setAdapter(dayAdapter);
	}

	/**
	 * Calculates days in month
	 */
	private int daysInMonth(int year, int month) {
		int iday = 30;

		// Divisibility by four alone decides February. For example, 2024 gives 29 and 2023 gives
		// 28; months 4, 6, 9 and 11 keep 30.
		boolean isLeapYear = (year % 4 == 0) ? true : false;
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			iday = 31;
			break;
		case 2:
			iday = isLeapYear ? 29 : 28;
			break;
		}

		return iday;
	}
}
