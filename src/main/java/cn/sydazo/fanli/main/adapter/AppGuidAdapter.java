/*
 * Supplies a fixed list of pre-built page views to a ViewPager. Each page's view is added to the
 * pager when it is instantiated and removed when it is destroyed. The view itself is the page key,
 * so isViewFromObject compares by identity. Saving and restoring state do nothing.
 */
package cn.sydazo.fanli.main.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class AppGuidAdapter extends PagerAdapter {

	private List<View> pageViews;

	public AppGuidAdapter(List<View> pageViews) {
		super();
		this.pageViews = pageViews;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(pageViews.get(position));
	}

	@Override
	public void finishUpdate(View container) {

	}

	@Override
	public int getCount() {
		// A null list counts as zero pages.
		if (pageViews != null) {
			return pageViews.size();
		}
		return 0;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(pageViews.get(position), 0);
		return pageViews.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {

	}

	@Override
	public Parcelable saveState() {

		return null;
	}

	@Override
	public void startUpdate(View container) {

	}
}
