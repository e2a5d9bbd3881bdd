/*
 * Holds an image's name, url, local path and selection state. The bitmap is transient, so it is
 * left out of serialization. getBitmap decodes it lazily from `filePath` through
 * BitmapLoader.loadScaled, at most about 1000 pixels a side.
 */
package cn.sydazo.fanli.common.utils;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.Serializable;

public class ImageItem implements Serializable {
	public String name;
	public String url;
	public String filePath; // 图片的本地地址
	public boolean selected = false;
	private transient Bitmap bitmap;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * 获取压缩后的图片内存
	 * @return
	 */
	public Bitmap getBitmap() {
		// A failed load (IOException or a null decode) leaves the field null, so the next call
		// tries again.
		if (bitmap == null) {
			try {
				bitmap = BitmapLoader.loadScaled(filePath);
			} catch (IOException e) {					
				e.printStackTrace();
			}
		}
		return bitmap;
	}
	
	public void setBitmap(Bitmap bitmap)
	{
		this.bitmap = bitmap;
	}
	
}
