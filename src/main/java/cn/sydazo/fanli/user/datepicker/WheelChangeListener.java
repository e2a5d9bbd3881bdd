/*
 * WheelView calls this from setCurrentItem only when the selected index actually changes, passing
 * the old and new indexes.
 */
package cn.sydazo.fanli.user.datepicker;

/**
 * 滚轮选中项改变的回调
 */
public interface WheelChangeListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);
}
