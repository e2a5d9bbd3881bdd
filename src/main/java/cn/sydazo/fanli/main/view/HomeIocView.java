/*
 * Image view drawn through an explicit matrix so it can be scaled about its center. A press posts
 * message 0 to animHandler, and a release or cancel posts 6. ZoomAnimHandler carries out the steps
 * between those two messages and uses applyZoom to draw each one.
 */
package cn.sydazo.fanli.main.view;

import android.content.Context;
import android.graphics.Matrix;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 首页图标：按下时缩小，松开时恢复，动画由ZoomAnimHandler分步完成
 */
public class HomeIocView extends ImageView {

	/**
	 * 没有缩放动画在进行时为true
	 */
	boolean idle = true;
	Handler animHandler = new ZoomAnimHandler(this);
	/**
	 * 一次完整缩放的比例
	 */
	float zoomRatio = 0.85f;
	ZoomListener zoomListener;

	public HomeIocView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The MATRIX scale type is required for setImageMatrix in applyZoom to take effect.
		setScaleType(ScaleType.MATRIX);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			animHandler.sendEmptyMessage(0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			animHandler.sendEmptyMessage(6);
			break;
		}
		// Passing the event on to the superclass keeps normal click handling working alongside the
		// zoom messages.
		return super.onTouchEvent(event);
	}

	/**
	 * 以图标中心为原点缩放
	 */
	void applyZoom(Matrix matrix, float scale) {
		// The pivot is the view center. postScale multiplies onto the given matrix, so repeated
		// calls compound: two calls with 0.95 give about 0.9025.
		matrix.postScale(scale, scale, getWidth() / 2, getHeight() / 2);
		setImageMatrix(matrix);
	}

	interface ZoomListener {
		void onZoomComplete(HomeIocView view);
	}
}
