/*
 * Generic ListView adapter: getView fetches or recycles a row through ViewHolder.get, then hands
 * it with that position's item to the subclass's convert, which binds the fields.
 */
package cn.sydazo.fanli.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器：按 itemLayoutId 生成行，由子类在 convert 中绑定一条数据。
 * 数据列表按引用保存，调用方改动列表后 notifyDataSetChanged 即可。
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mDatas;
	protected final int mItemLayoutId;

	public CommonAdapter(Context context, List<T> datas, int itemLayoutId) {
		this.mContext = context;
		this.mDatas = datas;
		this.mItemLayoutId = itemLayoutId;
	}

	/**
	 * Only swaps the reference; the list is not redrawn until the caller invokes
	 * notifyDataSetChanged.
	 */
	public void setData(List<T> datas) {
		this.mDatas = datas;
	}

	@Override
	public int getCount() {
		// A null list makes this throw, so the constructor and setData need a non-null list.
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
		convert(holder, getItem(position));
		return holder.getConvertView();
	}

	public abstract void convert(ViewHolder holder, T item);
}
