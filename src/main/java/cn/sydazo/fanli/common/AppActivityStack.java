/*
 * Keeps one process-wide list of open activities: each registers with addActivity and leaves with
 * removeActivity, and finishAll closes every one still listed.
 */
package cn.sydazo.fanli.common;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;

/**
 * 记录打开的界面，退出登录时一并关闭。
 */
public class AppActivityStack {

	private static AppActivityStack instance;
	private List<Activity> activities = new ArrayList<Activity>();

	public static AppActivityStack getInstance() {
		if (instance == null) {
			instance = new AppActivityStack();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public void finishAll() {
		// Loops over a copy so list changes made while finishing cannot break the iteration.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}
}
