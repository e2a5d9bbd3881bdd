/*
 * Shows a single-selection calendar and returns the chosen day to the caller. onCreate limits the
 * calendar to one year either side of now, with today preselected. The query button sends the
 * selection back as a yyyy-MM-dd string under the extra "date", using the result code from the
 * launch intent.
 */
package cn.sydazo.fanli.picker.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.sydazo.fanli.R;
import cn.sydazo.fanli.common.BaseActivity;
import cn.sydazo.fanli.common.AppActivityStack;
import cn.sydazo.fanli.common.view.CalendarPickerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateCtrlActivity extends BaseActivity implements View.OnClickListener {
	private Button queryButton;
	private int resultCode = 1;

	private ImageView allImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// calendarView and allImage are assigned only in initViews, and onCreate uses both below,
		// so they must be bound by then.
		setContentView(R.layout.date_fragment);
		super.onCreate(savedInstanceState);

		final Calendar nextYear = Calendar.getInstance();
		nextYear.add(Calendar.YEAR, 1);
		final Calendar lastYear = Calendar.getInstance();
		lastYear.add(Calendar.YEAR, -1);

		calendarView.init(lastYear.getTime(), nextYear.getTime()).inMode(CalendarPickerView.SelectionMode.SINGLE)
				.withSelectedDate(new Date());
		Intent intent = getIntent();
		if (intent != null) {
			resultCode = intent.getIntExtra("result", 0);
			// Codes 3 and 4 hide the all icon; any other code, including 0 for a missing extra,
			// leaves it shown.
			if (resultCode == 3 || resultCode == 4) {
				allImage.setVisibility(View.GONE);
			}
		}
		AppActivityStack.getInstance().addActivity(this);
	}

	@Override
	protected void initViews() {

		queryButton = (Button) findViewById(R.id.date_query);
		allImage = (ImageView) findViewById(R.id.iv_all);
		calendarView = (CalendarPickerView) findViewById(R.id.calendar_view);
	}

	@Override
	protected void initListeners() {

	}

	@Override
	protected void initData() {
		queryButton.setOnClickListener(this);
	}

	private CalendarPickerView calendarView;

	@Override
	protected void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.date_query:
			Intent mintent = new Intent();
			Date date = calendarView.getSelectedDate();
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			mintent.putExtra("date", df.format(date));
			setResult(resultCode, mintent);
			this.finish();
			break;
		}
	}
}
