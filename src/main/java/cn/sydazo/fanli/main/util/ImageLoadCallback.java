/*
 * AdBannerView.loadImage calls this on its handler's thread; bitmap is null when the download or
 * the decode failed.
 */
package cn.sydazo.fanli.main.util;

import android.graphics.Bitmap;

/**
 * 图片加载完成的回调
 */
public interface ImageLoadCallback {
	void onImageLoaded(Bitmap bitmap, String imageUrl);
}
