package cn.sydazo.fanli.main.view;

import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;

/**
 * 缩放动画Handler
 */
class ZoomAnimHandler extends Handler {
	final HomeIocView view;
	private Matrix matrix = new Matrix();
	private int step = 0;
	private float scale;
	private boolean zooming;

	ZoomAnimHandler(HomeIocView view) {
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		// The matrix is re-read on every message, so each step builds on the view's current
		// matrix.
		matrix.set(view.getImageMatrix());
		switch (msg.what) {
		case 0:
			// 如果上一次变换动画未结束，则稍后继续尝试
			if (!view.idle) {
				view.animHandler.sendEmptyMessage(0);
				break;
			}
			view.idle = false;
			step = 0;
			// 每次缩放比例
			scale = (float) Math.sqrt(Math.sqrt(view.zoomRatio));
			view.applyZoom(matrix, scale);
			view.animHandler.sendEmptyMessage(1);
			break;
		case 6:
			// 如果上一次变换动画未结束，则稍后继续尝试
			if (!view.idle) {
				view.animHandler.sendEmptyMessage(6);
				break;
			}
			view.idle = false;
			step = 0;
			// This uses the reciprocal ratio, so a ratio of 16 gives 0.5 per step.
			scale = (float) Math.sqrt(Math.sqrt(1.0F / view.zoomRatio));
			view.applyZoom(matrix, scale);
			view.animHandler.sendEmptyMessage(1);
			break;
		case 1:
			view.applyZoom(matrix, scale);
			// The start message applied the first of the four steps; ticks at step 0, 1 and 2 apply
			// the other three, so the whole ratio is reached.
			if (step < 2) {
				view.animHandler.sendEmptyMessage(1);
			} else {
				// 当所有变换完成时，标记动画已完成，并回调缩放完成监听
				view.idle = true;

				// 回调与跳过交替进行
				if (view.zoomListener != null && !zooming) {
					zooming = true;
					view.zoomListener.onZoomComplete(view);
				} else {
					zooming = false;
				}
			}
			step++;
			break;
		}
	}
}
