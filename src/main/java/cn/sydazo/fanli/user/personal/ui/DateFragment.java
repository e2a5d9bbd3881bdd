/*
 * Shows a calendar that spans one year before and one year after today, with one date selectable.
 * The choice is reported by a broadcast with the "cn.sydazo.supplu_date" action. The first
 * selection comes from the "date" argument when it parses as yyyy-MM-dd, and is today otherwise.
 * The query button sends the chosen date as yyyy-MM-dd. The other image sends the fixed "不限"
 * string instead, so receivers must accept both forms.
 */
package cn.sydazo.fanli.user.personal.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import cn.sydazo.fanli.R;
import cn.sydazo.fanli.common.view.CalendarPickerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateFragment extends Fragment implements View.OnClickListener {

	private Button queryButton;

	private ImageView allImage;

	private CalendarPickerView calendarView;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.date_fragment,
				null);
		queryButton = (Button) view.findViewById(R.id.date_query);
		calendarView = (CalendarPickerView) view
				.findViewById(R.id.calendar_view);

		allImage = (ImageView) view.findViewById(R.id.iv_all);

		queryButton.setOnClickListener(this);
		allImage.setOnClickListener(this);

		// The bounds are computed from the current time at creation, so they do not move while the
		// view stays open.
		Calendar nextYear = Calendar.getInstance();
		nextYear.add(Calendar.YEAR, 1);
		Calendar lastYear = Calendar.getInstance();
		lastYear.add(Calendar.YEAR, -1);

		calendarView.init(lastYear.getTime(), nextYear.getTime())
				.inMode(CalendarPickerView.SelectionMode.SINGLE).withSelectedDate(new Date());
		// This second init replaces the selection of today made just above whenever a usable
		// "date" argument is present.
		initSelectedDate();
		return view;
	}

	@Override
	public void onClick(View v) {
		Intent intent=new Intent();
		intent.setAction("cn.sydazo.supplu_date");
		switch (v.getId()) {
		case R.id.date_query:
			Date date = calendarView.getSelectedDate();
			// The date is formatted with the default locale and time zone, the same pattern
			// initSelectedDate parses.
			SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd");
			String format = formate.format(date);
			intent.putExtra("date", format);
			getActivity().sendBroadcast(intent);
			break;
		case R.id.iv_all:
			intent.putExtra("date", "不限");
			getActivity().sendBroadcast(intent);
			break;
		}
	}
	
	private void initSelectedDate() {
		// Arguments must be set on the fragment before it is shown, since a missing bundle makes
		// getArguments() null here.
		String selectDate = getArguments().getString("date", null);
		SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd");

		Calendar nextYear = Calendar.getInstance();
		nextYear.add(Calendar.YEAR, 1);
		Calendar lastYear = Calendar.getInstance();
		lastYear.add(Calendar.YEAR, -1);
		

		// Strings of five characters or fewer fall through to today. A longer string that fails to
		// parse keeps the new Date() below, so it also selects today.
		if (selectDate != null && selectDate.length() > 5) {
			Date date = new Date();
		
			try {
				date = simpleFormat.parse(selectDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			calendarView.init(lastYear.getTime(), nextYear.getTime())
			.inMode(CalendarPickerView.SelectionMode.SINGLE).withSelectedDate(date);
		} else {
			calendarView.init(lastYear.getTime(), nextYear.getTime())
			.inMode(CalendarPickerView.SelectionMode.SINGLE).withSelectedDate(new Date());
		}

	}

}
