/*
 * Takes a loaded bitmap for an ad banner image, shows it in the view this callback was built with,
 * and stores it in the banner view's image cache under its URL.
 */
package cn.sydazo.fanli.main.view;

import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.sydazo.fanli.main.util.ImageLoadCallback;

import java.io.IOException;

class AdBannerImageCallback implements ImageLoadCallback {
	final AdBannerView.AdBannerAdapter adapter;
	private final ImageView imageView;

	AdBannerImageCallback(AdBannerView.AdBannerAdapter adapter, ImageView imageView) {
        this.adapter = adapter;
		this.imageView = imageView;
	}

	@Override
	public void onImageLoaded(Bitmap bitmap, String imageUrl) {
		if (imageView != null && bitmap != null) {
			imageView.setImageBitmap(bitmap);

			try {
				// Caching happens only after the bitmap is shown; a failed put is printed and the
				// image stays on screen.
				adapter.adBannerView.imageCache.put(imageUrl, bitmap);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
