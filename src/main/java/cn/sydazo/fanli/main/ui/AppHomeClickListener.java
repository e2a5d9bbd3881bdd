/*
 * Routes taps on the home screen. The four personal-centre entries and the top-up entry share one
 * pattern: show a toast when UILApplication.networkAvailable is false, otherwise open the target
 * page for a logged-in user or the login page for anyone else. The personal-centre entries open
 * UserInfoActivity and differ only in the tab index they pass under AppHomeActivity.pageIndexKey.
 * The remaining ids open the phone dialer or answer the version popup, which may start
 * downloadApk.
 */
package cn.sydazo.fanli.main.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import cn.sydazo.fanli.R;
import cn.sydazo.fanli.common.config.Preferences;
import cn.sydazo.fanli.user.login.ui.UserLoginActivity;
import cn.sydazo.fanli.user.personal.ui.UserInfoActivity;

/**
 * 单击事件处理器
 *
 */

class AppHomeClickListener implements View.OnClickListener {
	
	// 声明外部类对象
	final AppHomeActivity activity;
	AppHomeClickListener(AppHomeActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.me: // 这是"我的"的对接
			if (!UILApplication.networkAvailable) {
				Toast.makeText(activity, "网络连接失败,请检查网络", Toast.LENGTH_SHORT)
						.show();
			} else {
				// getInstance is called before the static Preferences getters in every branch, so
				// keep that order. A user counts as logged in only when uid is non-empty and
				// loginStatus is not "1". For example, uid "42" with status "0" opens the user
				// page, while uid "" or status "1" sends the user to UserLoginActivity.
				Preferences.getInstance(activity);
				// 检查是否没有登陆，加载个人中心
				if (!Preferences.getUid().equals("")
						&& !Preferences.getLoginStatus().equals("1")) {
					Intent it = new Intent(activity, UserInfoActivity.class);
					// The tab constant tells UserInfoActivity which page to show first; the other
					// three entries pass secondTab, thirdTab and fourthTab.
					it.putExtra(AppHomeActivity.pageIndexKey, AppHomeActivity.firstTab);
					activity.startActivity(it);
				} else {
					activity.startActivity(new Intent(activity,
							UserLoginActivity.class));
				}
			}
			break;

		case R.id.dd: // 这是"船舶订单"的对接
			if (!UILApplication.networkAvailable) {
				Toast.makeText(activity, "网络连接失败,请检查网络", Toast.LENGTH_SHORT)
						.show();
			} else {
				Preferences.getInstance(activity);
				// 检查是否没有登陆，加载个人中心
				if (!Preferences.getUid().equals("")
						&& !Preferences.getLoginStatus().equals("1")) {
					Intent it = new Intent(activity, UserInfoActivity.class);
					it.putExtra(AppHomeActivity.pageIndexKey, AppHomeActivity.secondTab);
					activity.startActivity(it);
				} else {
					activity.startActivity(new Intent(activity,
							UserLoginActivity.class));
				}
			}
			break;

		case R.id.wtfh: // 这是"委托返还"的对接
			if (!UILApplication.networkAvailable) {
				Toast.makeText(activity, "网络连接失败,请检查网络", Toast.LENGTH_SHORT)
						.show();
			} else {
				Preferences.getInstance(activity);
				// 检查是否没有登陆，加载个人中心
				if (!Preferences.getUid().equals("")
						&& !Preferences.getLoginStatus().equals("1")) {
					Intent it = new Intent(activity, UserInfoActivity.class);
					it.putExtra(AppHomeActivity.pageIndexKey, AppHomeActivity.thirdTab);
					activity.startActivity(it);
				} else {
					activity.startActivity(new Intent(activity,
							UserLoginActivity.class));
				}
			}
			break;

		case R.id.zc: // 这是"钱包"的对接
			if (!UILApplication.networkAvailable) {
				Toast.makeText(activity, "网络连接失败,请检查网络", Toast.LENGTH_SHORT)
						.show();
			} else {
				Preferences.getInstance(activity);
				// 检查是否没有登陆，加载个人中心
				if (!Preferences.getUid().equals("")
						&& !Preferences.getLoginStatus().equals("1")) {
					Intent it = new Intent(activity, UserInfoActivity.class);
					it.putExtra(AppHomeActivity.pageIndexKey, AppHomeActivity.fourthTab);
					activity.startActivity(it);
				} else {
					activity.startActivity(new Intent(activity,
							UserLoginActivity.class));
				}
			}
			break;

		case R.id.czdw: // 这是“充值定位”的对接
			if (!UILApplication.networkAvailable) {
				Toast.makeText(activity, "网络连接失败,请检查网络", Toast.LENGTH_SHORT)
						.show();
			} else {
				Preferences.getInstance(activity);
				// 检查是否没有登陆，加载帮助页面
				if (!Preferences.getUid().equals("")
						&& !Preferences.getLoginStatus().equals("1")) {
					// This entry opens AppHelpActivity without a tab extra, but it still passes
					// the same network and login gate.
					Intent it = new Intent(activity, AppHelpActivity.class);
					activity.startActivity(it);
				} else {
					activity.startActivity(new Intent(activity,
							UserLoginActivity.class));
				}
			}
			break;

		case R.id.lxwm: // 这是“联系我们”的对接
			// ACTION_DIAL only opens the dialer with the number filled in, so no call permission
			// is needed, and this case skips the network check.
			Intent it = new Intent(Intent.ACTION_DIAL, Uri
					.parse("tel:4000000000"));
			// FLAG_ACTIVITY_NEW_TASK is a static constant that is read here through the intent
			// instance.
			it.setFlags(it.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(it);
			break;

		case R.id.tv_yes: // 控制是否下载
			// 销毁弹出框
			activity.versionPopup.dismiss();
			// The popup is dismissed before the network check, so with no network the user sees
			// the toast and the popup is already closed.
			if (!UILApplication.networkAvailable) {
				Toast.makeText(activity, "网络连接失败,请检查网络", Toast.LENGTH_SHORT)
						.show();
			} else {
				// 下载最新版本
				activity.downloadApk();
			}
			break;

		case R.id.tv_no: // 控制不下载
			// 销毁弹出框
			activity.versionPopup.dismiss();
			break;

		default:
			break;
		}
	}
	

}
