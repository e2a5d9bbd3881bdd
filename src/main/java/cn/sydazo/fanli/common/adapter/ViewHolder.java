/*
 * Inflated once per row, stored as the row's tag and reused when the list recycles the row;
 * setters find views through a per-row id cache and return this so calls can be chained.
 */
package cn.sydazo.fanli.common.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 列表行的控件缓存：行视图的 tag 保存本对象，复用的行取回同一个 ViewHolder，
 * 查过的控件按 id 缓存；position 为当前绑定的数据位置，复用时更新。
 */
public class ViewHolder {

	private final SparseArray<View> views;
	private final View convertView;
	private int position;

	private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
		this.views = new SparseArray<View>();
		this.position = position;
		// Inflating against parent without attaching gives the row the parent's layout params; the
		// list attaches it itself.
		this.convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		this.convertView.setTag(this);
	}

	/**
	 * 取得行的 ViewHolder：convertView 为空时新建，否则复用
	 */
	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId, position);
		}
		// The tag must be a ViewHolder, so convertView has to be a row made by this class; any
		// other tag fails the cast.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.position = position;
		return holder;
	}

	public View getConvertView() {
		return convertView;
	}

	public int getPosition() {
		return position;
	}

	/**
	 * 通过控件 id 取得控件，没有缓存时查找并缓存
	 */
	public View getView(int viewId) {
		View view = views.get(viewId);
		// A missing id yields null, which is stored but never counts as a hit, so it is searched
		// again on every call.
		if (view == null) {
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		return view;
	}

	/**
	 * The setters cast, so viewId must name a TextView here and in setTextColor, or an ImageView
	 * in setImageResource.
	 */
	public ViewHolder setText(int viewId, String text) {
		((TextView) getView(viewId)).setText(text);
		return this;
	}

	public ViewHolder setTextColor(int viewId, int color) {
		((TextView) getView(viewId)).setTextColor(color);
		return this;
	}

	public ViewHolder setImageResource(int viewId, int drawableId) {
		((ImageView) getView(viewId)).setImageResource(drawableId);
		return this;
	}

	public ViewHolder setBackgroundResource(int viewId, int drawableId) {
		getView(viewId).setBackgroundResource(drawableId);
		return this;
	}

	public ViewHolder setVisibility(int viewId, int visibility) {
		getView(viewId).setVisibility(visibility);
		return this;
	}

	public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
		getView(viewId).setOnClickListener(listener);
		return this;
	}
}
