/*
 * Maps a wheel index to number text, with index i giving min + i. With min 1 and max 31 there are
 * 31 items, and index 4 gives "5".
 */
package cn.sydazo.fanli.user.datepicker;

/**
 * 数字滚轮的数据：第 i 项为 min + i
 */
public class NumericWheelAdapter {

	private int minValue;
	private int maxValue;
	private String format;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this(minValue, maxValue, null);
	}

	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	public String getItem(int index) {
		// An index outside 0 to count-1 returns null, and WheelView.onDraw skips those rows.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		int value = minValue + index;
		// With a format such as "%02d", index 4 in the example above gives "05".
		return format != null ? String.format(format, value) : Integer.toString(value);
	}

	public int getItemsCount() {
		return maxValue - minValue + 1;
	}
}
