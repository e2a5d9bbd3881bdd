/*
 * Shows one ImageView page per AdInfo and sends the tapped page's index to a caller's Handler.
 * setAdInfos must be called first: it stores the click Handler and builds the adapter, which
 * creates every page at once. Each page takes its image from the file cache when one exists;
 * otherwise loadImage downloads it on a new thread and hands the Bitmap back through loadHandler.
 * clickFlag becomes the what of every click message, so set it before taps can arrive.
 */
package cn.sydazo.fanli.main.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.sydazo.fanli.main.model.AdInfo;
import cn.sydazo.fanli.main.util.ImageLoadCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页广告栏：每条广告一页图片，点击时把广告序号发给设置的Handler
 */
public class AdBannerView extends ViewPager {

	/**
	 * 已显示过的广告图片，按图片地址保存在缓存目录
	 */
	AdImageCache imageCache;
	/**
	 * This is the message what used for clicks; it stays 0 until setClickFlag is called.
	 */
	private int clickFlag;
	private Handler clickHandler;
	/**
	 * This Handler is created on the thread that constructs the view, so download results are
	 * delivered to that thread's looper.
	 */
	private Handler loadHandler = new Handler();

	public AdBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Cache files live in a "banner" folder inside the app's cache directory.
		imageCache = new AdImageCache(new File(context.getCacheDir(), "banner"));
	}

	public void setClickFlag(int clickFlag) {
		this.clickFlag = clickFlag;
	}

	public void setAdInfos(Handler handler, List<AdInfo> adInfos) {
		this.clickHandler = handler;
		setAdapter(new AdBannerAdapter(this, adInfos));
	}

	/**
	 * 在后台线程下载图片，下载完成后在主线程交给回调
	 */
	void loadImage(final String url, final ImageLoadCallback callback) {
		new Thread() {
			@Override
			public void run() {
				// The bitmap stays null if opening or decoding fails, and the callback is still
				// invoked with null. A malformed URL throws MalformedURLException, which is an
				// IOException, so it lands in the same catch.
				Bitmap bitmap = null;
				try {
					InputStream is = new URL(url).openStream();
					bitmap = BitmapFactory.decodeStream(is);
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// The value is copied into a final local so the posted Runnable can capture it.
				final Bitmap loaded = bitmap;
				loadHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.onImageLoaded(loaded, url);
					}
				});
			}
		}.start();
	}

	/**
	 * 广告页的适配器，持有每一页的图片
	 */
	static class AdBannerAdapter extends PagerAdapter implements View.OnClickListener {
		AdBannerView adBannerView;
		private List<ImageView> pages = new ArrayList<ImageView>();

		AdBannerAdapter(AdBannerView adBannerView, List<AdInfo> adInfos) {
			this.adBannerView = adBannerView;
			for (int i = 0; i < adInfos.size(); i++) {
				ImageView imageView = new ImageView(adBannerView.getContext());
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// The tag holds the page index, and onClick sends it as the message obj.
				imageView.setTag(i);
				imageView.setOnClickListener(this);
				String url = adInfos.get(i).getAdvImg();
				// A cache hit decodes the file synchronously on the thread building the adapter.
				Bitmap bitmap = adBannerView.imageCache.get(url);
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
				} else {
					adBannerView.loadImage(url, new AdBannerImageCallback(this, imageView));
				}
				pages.add(imageView);
			}
		}

		@Override
		public void onClick(View v) {
			// obtainMessage(what, obj): with clickFlag 5, a tap on the third page sends what 5 and
			// obj Integer 2.
			adBannerView.clickHandler.sendMessage(adBannerView.clickHandler
					.obtainMessage(adBannerView.clickFlag, v.getTag()));
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so identity is the match test.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Pages are prebuilt, so this only attaches the one for the position; destroyItem
			// detaches it so it can be added again later.
			container.addView(pages.get(position));
			return pages.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/**
	 * 广告图片的文件缓存，文件名取图片地址的hashCode
	 */
	static class AdImageCache {
		/**
		 * This is the directory holding one file per cached URL.
		 */
		private File dir;

		AdImageCache(File dir) {
			this.dir = dir;
		}

		Bitmap get(String url) {
			// The file name is the decimal hashCode of the URL, so get and put agree on the name
			// for the same URL.
			File file = new File(dir, String.valueOf(url.hashCode()));
			return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
		}

		void put(String url, Bitmap bitmap) throws IOException {
			// The cache directory is created on the first write; until then get finds no file and
			// returns null.
			dir.mkdirs();
			FileOutputStream fos = new FileOutputStream(new File(dir, String.valueOf(url.hashCode())));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();
		}
	}
}
