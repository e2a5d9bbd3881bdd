/*
 * Rebuilds the day wheel of DateFragmentNew after its year or month wheel moves. Year item 0 maps
 * to 1970 and month item 0 to month 1, so item 3 on each gives 1973 and month 4.
 */
package cn.sydazo.fanli.user.datepicker;

/**
 * 年、月滚动后按所选年月重设日滚轮（DateFragmentNew）
 */
public class FragmentChangeListener implements WheelChangeListener {

	private DateFragmentNew fragment;

	public FragmentChangeListener(DateFragmentNew fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// A change on the day wheel does not trigger a rebuild.
		if (wheel != fragment.day) {
			fragment.updateDayAdapter(fragment.year.getCurrentItem() + 1970,
					fragment.month.getCurrentItem() + 1);
		}
	}
}
