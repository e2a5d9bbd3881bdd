/*
 * Rebuilds the day wheel of SlideUpAndDownDate after the year or month wheel moves. Year item 0
 * means 1970 and month item 0 means month 1, so item 5 on each gives 1975 and month 6.
 */
package cn.sydazo.fanli.user.datepicker;

/**
 * 年、月滚动后按所选年月重设日滚轮（SlideUpAndDownDate）
 */
public class ActivityChangeListener implements WheelChangeListener {

	private SlideUpAndDownDate activity;

	public ActivityChangeListener(SlideUpAndDownDate activity) {
		this.activity = activity;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// A change on the day wheel itself leaves the day range alone.
		if (wheel != activity.day) {
			activity.updateDayAdapter(activity.year.getCurrentItem() + 1970,
					activity.month.getCurrentItem() + 1);
		}
	}
}
