/*
 * Shows the first-run guide as three pages, each an inflated layout with its own image and
 * background colour, paged through a ViewPager backed by AppGuidAdapter. Tapping the last page
 * opens the home screen and closes the guide.
 */
package cn.sydazo.fanli.main.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.sydazo.fanli.R;
import cn.sydazo.fanli.main.adapter.AppGuidAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 
* @ClassName: AppGuidActivity 
* @Description: 引导页
*/
public class AppGuidActivity extends Activity implements ViewPager.OnPageChangeListener,
		View.OnClickListener {

	private ViewPager viewPager;
	private AppGuidAdapter adapter;
	private List<View> pageViews;
	/**
	 * Paired by index with backgroundColors, so both arrays need the same length, because the loop
	 * indexes the colours by the image count.
	 */
	private int[] guideImages = { R.drawable.guid1, R.drawable.guid2,
			R.drawable.guid3 };
	private String[] backgroundColors = { "#FF6850", "#4fa6ff", "#f2ab20" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_guid_layout);
		initView();
	}

	private void initView() {
		pageViews = new ArrayList<View>();
		for (int i = 0; i < guideImages.length; i++) {
			View pageView = LayoutInflater.from(this).inflate(
					R.layout.app_guid_page, null);
			ImageView guidView = (ImageView) pageView
					.findViewById(R.id.iv_guid);
			RelativeLayout pageLayout = (RelativeLayout) pageView
					.findViewById(R.id.rl_parent);
			guidView.setImageResource(guideImages[i]);
			pageLayout.setBackgroundColor(Color.parseColor(backgroundColors[i]));
			pageViews.add(pageView);
			if (i == guideImages.length - 1) {
				// 设置最后一页的点击事件
				pageLayout.setOnClickListener(this);
			}
		}
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		adapter = new AppGuidAdapter(pageViews);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

	}

	@Override
	public void onClick(View v) {
		// Calling finish() after startActivity takes the guide off the back stack, so pressing
		// back on the home screen does not return here; any other clicked view must carry its
		// target page index as an Integer tag.
		if (R.id.rl_parent == v.getId()) {
			Intent intent = new Intent(AppGuidActivity.this,
					AppHomeActivity.class);
			startActivity(intent);
			finish();
		} else {
			goToPage((Integer) v.getTag());
		}
	}

	private void goToPage(int position) {
		// Out-of-range indexes are ignored; for example, 3 does nothing with three pages.
		if (position >= 0 && position < guideImages.length) {
			viewPager.setCurrentItem(position);
		}
	}
	
}
