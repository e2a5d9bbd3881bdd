/*
 * Custom number wheel: a NumericWheelAdapter supplies the text, currentItem marks the centered
 * row, and vertical drags move the selection one row per item height. Drawing puts the selected
 * value and its label on a highlight drawable, with smaller grey rows above and below.
 * setCurrentItem is the one place that changes selection and notifies listeners, so both drags and
 * callers go through it. Call setAdapter first; until then only the highlight is drawn, and
 * touches are consumed without effect.
 */
package cn.sydazo.fanli.user.datepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.sydazo.fanli.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 数字滚轮：上下拖动换项，中间一行为选中项，其后显示标签（年/月/日）
 */
public class WheelView extends View {

	/** 可见行数 */
	private static final int VISIBLE_ITEMS = 5;

	private NumericWheelAdapter adapter;
	private String label;
	private boolean isCyclic = false;
	private int currentItem = 0;
	/**
	 * Text size in pixels; it starts at 24sp scaled by the display density.
	 */
	private int TEXT_SIZE;

	private List<WheelChangeListener> changingListeners = new ArrayList<WheelChangeListener>();

	private Paint itemsPaint;
	private Paint valuePaint;
	private Drawable centerDrawable;

	private float lastTouchY;
	/**
	 * The pixel drift of all rows during a drag. onTouchEvent keeps it within half an item height
	 * and resets it to 0 on release.
	 */
	private int scrollingOffset = 0;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// For example, 24 at a scaledDensity of 2.0 gives 48 px.
		TEXT_SIZE = (int) (24 * context.getResources().getDisplayMetrics().scaledDensity);
		itemsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemsPaint.setColor(Color.parseColor("#999999"));
		itemsPaint.setTextAlign(Paint.Align.CENTER);
		valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		valuePaint.setColor(Color.parseColor("#333333"));
		valuePaint.setTextAlign(Paint.Align.CENTER);
		centerDrawable = context.getResources().getDrawable(R.drawable.wheel_val);
	}

	public void setTEXT_SIZE(int size) {
		TEXT_SIZE = size;
		// The size feeds both measured dimensions, so layout must run again, not only a redraw.
		requestLayout();
		invalidate();
	}

	public void setAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		// 新数据项数变少时（如日滚轮换月），选中项留在范围内
		int count = adapter.getItemsCount();
		// For example, index 30 (day 31) against a 30-item adapter becomes 29. Listeners are not
		// notified of this clamp.
		if (currentItem >= count) {
			currentItem = count - 1;
		}
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			// Cyclic wrap: with 12 items, -1 becomes 11 and 12 becomes 0. Adding count handles
			// Java's negative remainder.
			index = ((index % count) + count) % count;
		}
		// Setting the same index is a no-op, so listeners hear only real changes.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (WheelChangeListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	/**
	 * 添加选中项改变的监听
	 */
	public void addChangingListener(WheelChangeListener listener) {
		changingListeners.add(listener);
	}

	private int getItemHeight() {
		// Row height is 1.6 times the text size in integer math; for example, 48 gives 76.
		return TEXT_SIZE * 8 / 5;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		valuePaint.setTextSize(TEXT_SIZE);
		// The width fits four digits plus the label, with TEXT_SIZE of spare room.
		int width = (int) valuePaint.measureText("0000" + (label == null ? "" : label)) + TEXT_SIZE;
		// The height is five rows, for example 380 px at an item height of 76.
		int height = VISIBLE_ITEMS * getItemHeight();
		// resolveSize lets an exact or at-most limit from the parent override the desired size.
		setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemHeight = getItemHeight();
		int centerY = getHeight() / 2;
		int centerX = getWidth() / 2;
		// The highlight covers exactly one row at the vertical center.
		centerDrawable.setBounds(0, centerY - itemHeight / 2, getWidth(), centerY + itemHeight / 2);
		centerDrawable.draw(canvas);
		if (adapter == null) {
			return;
		}
		// 数值加标签放不下时按宽度缩小字号
		String label = this.label == null ? "" : this.label;
		valuePaint.setTextSize(TEXT_SIZE);
		float widest = valuePaint.measureText("0000" + label) + 8;
		// For example, TEXT_SIZE 48, widest 300 and width 240 give 48 * 240 / 300 = 38.4.
		float size = widest > getWidth() ? TEXT_SIZE * getWidth() / widest : TEXT_SIZE;
		// Neighbour rows use 80% of the value size.
		itemsPaint.setTextSize(size * 4 / 5);
		valuePaint.setTextSize(size);
		// 数值与标签作为一个整体居中
		centerX -= valuePaint.measureText(label) / 2;
		int count = adapter.getItemsCount();
		// Three rows are drawn on each side, one beyond the two visible, so a row sliding in
		// during a drag is already drawn.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (isCyclic && count > 0) {
				// This uses the same wrap as setCurrentItem; in a non-cyclic wheel, out-of-range
				// indexes yield null and are skipped.
				index = ((index % count) + count) % count;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			Paint paint = (i == 0) ? valuePaint : itemsPaint;
			// Subtracting (descent + ascent) / 2 centers the glyphs on the row line, and
			// scrollingOffset shifts every row together.
			float y = centerY + i * itemHeight + scrollingOffset
					- (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(text, centerX, y, paint);
			if (i == 0) {
				// Both paints center text on x, so this x puts the label's left edge against the
				// value's right edge.
				canvas.drawText(label, centerX + paint.measureText(text) / 2 + paint.measureText(label) / 2, y, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			// Touches are consumed even with no adapter.
			return true;
		}
		int itemHeight = getItemHeight();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getY();
			if (getParent() != null) {
				// This stops a scrolling parent from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			scrollingOffset += (int) (event.getY() - lastTouchY);
			lastTouchY = event.getY();
			// 向下拖动显示前面的项，向上拖动显示后面的项
			while (scrollingOffset >= itemHeight / 2) {
				// For example, with item height 76, a 50 px drag down reaches the 38 threshold,
				// the offset becomes -26 and the selection moves back one. At the first item of a
				// non-cyclic wheel, the drift is dropped instead.
				if (!isCyclic && currentItem == 0) {
					scrollingOffset = 0;
					break;
				}
				scrollingOffset -= itemHeight;
				setCurrentItem(currentItem - 1);
			}
			while (scrollingOffset <= -itemHeight / 2) {
				// At the last item of a non-cyclic wheel, the upward drift is dropped in the same
				// way.
				if (!isCyclic && currentItem == adapter.getItemsCount() - 1) {
					scrollingOffset = 0;
					break;
				}
				scrollingOffset += itemHeight;
				setCurrentItem(currentItem + 1);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			scrollingOffset = 0;
			invalidate();
			break;
		}
		// Returning true after DOWN keeps MOVE and UP events coming to this view.
		return true;
	}
}
