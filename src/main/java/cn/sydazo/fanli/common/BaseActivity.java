/*
 * Template for screens: onCreate runs the platform setup and then the subclass hooks in a fixed
 * order, and every click registered with this activity as listener is routed to onViewClick.
 */
package cn.sydazo.fanli.common;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import cn.sydazo.fanli.common.view.LoadingImgDialog;

/**
 * 界面基类：子类先 setContentView 再调用 super.onCreate，
 * 之后依次 initViews、initListeners、initData；点击交给 onViewClick。
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

	protected LoadingImgDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views are found first so the listener and data steps can use them.
		initViews();
		initListeners();
		initData();
	}

	@Override
	public void onClick(View v) {
		onViewClick(v);
	}

	protected abstract void initViews();

	protected abstract void initListeners();

	protected abstract void initData();

	protected abstract void onViewClick(View v);
}
