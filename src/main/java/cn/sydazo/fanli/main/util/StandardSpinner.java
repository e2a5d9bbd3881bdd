/*
 * A Spinner that shows an array of labels and returns a matching array of typed values. setItems
 * wraps both arrays in an inner adapter; rows show the label at a position, and getSelectedItem
 * returns the value at the same index. Labels and items are paired by index, and the row count
 * comes from labels alone.
 */
package cn.sydazo.fanli.main.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import cn.sydazo.fanli.R;

public class StandardSpinner<T> extends Spinner {

	public StandardSpinner(Context context) {
		super(context);
	}

	
	public StandardSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setItems(String[] labels, T[] items) {
		//创建适配器
		StringSpinnerAdapter adapter = new StringSpinnerAdapter(labels, items);
		//绑定适配器
		setAdapter(adapter);
	}


	@SuppressWarnings("unchecked")
	@Override
	public T getSelectedItem() {
		// The cast needs the inner adapter, so this works only after setItems. With nothing
		// selected the position is -1 and the array index fails.
		return ((StringSpinnerAdapter) getAdapter()).getItem(getSelectedItemPosition());
	}


	/***
	 * 自己实现spinner适配器
	 */
	private class StringSpinnerAdapter extends BaseAdapter {
		private String[] labels;
		private T[] items;

		public StringSpinnerAdapter(String[] labels, T[] items) {
			this.labels = labels;
			this.items = items;
		}

		@Override
		public int getCount() {
			// items must be at least as long as labels, or getItem throws for the higher
			// positions.
			return labels.length;
		}

		@Override
		public T getItem(int position) {
			return items[position];
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflate(getContext(), R.layout.standard_spinner_item, null);
				// A view inflated with a null parent has no layout params, so full-width,
				// wrap-height list params are set here.
				if(convertView.getLayoutParams() == null) {
					convertView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				}
			}
			((TextView) convertView).setText(labels[position]);
			return convertView;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflate(getContext(), R.layout.standard_spinner_item, null);
				if(convertView.getLayoutParams() == null) {
					convertView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				}
			}
			
			((TextView) convertView).setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			((TextView) convertView).setText(labels[position]);
			return convertView;
		}
	}
}
