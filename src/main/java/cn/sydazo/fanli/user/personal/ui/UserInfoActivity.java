/*
 * Hosts the personal centre's bottom bar and shows one fragment at a time in
 * R.id.user_info_fragment. The first tab comes from the "pageIndex" intent extra, and each bar
 * item maps to a fixed index. showTab builds a fresh fragment, lights the matching icon and
 * replaces whatever was shown. The activity stays registered with AppActivityStack for its
 * lifetime, and every resume requests the unread message count, which goes to
 * UserInfoCountCallback.
 */
package cn.sydazo.fanli.user.personal.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.sydazo.fanli.R;
import cn.sydazo.fanli.common.AppActivityStack;
import cn.sydazo.fanli.common.BaseActivity;
import cn.sydazo.fanli.common.config.Preferences;
import cn.sydazo.fanli.common.http.ApiClient;
import cn.sydazo.fanli.order.ui.OrderFragment;
import cn.sydazo.fanli.picker.ui.WtfhFragment;
import cn.sydazo.fanli.shipsearch.ui.FindShipsFragemnt;
import cn.sydazo.fanli.user.personal.view.BadgeView;

import java.util.HashMap;
import java.util.Map;

/**
 * 个人中心：底部栏切换 我的 / 订单 / 委托发货 / 找船 四个页面
 */
public class UserInfoActivity extends BaseActivity {

	private RelativeLayout homeLayout, hyLayout, gxcpLayout, ddLayout, meLayout;
	/**
	 * Icons of the four tabs; showTab switches each between its on and off drawable.
	 */
	private ImageView hyIcon, gxcpIcon, ddIcon, meIcon;
	BadgeView badge;
	private ApiClient apiClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.user_info_layout);
		super.onCreate(savedInstanceState);
		// Added here and removed in onDestroy, so AppActivityStack holds this activity only while
		// it lives.
		AppActivityStack.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		AppActivityStack.getInstance().removeActivity(this);
		super.onDestroy();
	}

	@Override
	protected void initViews() {
		homeLayout = (RelativeLayout) findViewById(R.id.home);
		hyLayout = (RelativeLayout) findViewById(R.id.hy);
		gxcpLayout = (RelativeLayout) findViewById(R.id.gxcp);
		ddLayout = (RelativeLayout) findViewById(R.id.dd);
		meLayout = (RelativeLayout) findViewById(R.id.me);
		hyIcon = (ImageView) findViewById(R.id.hy_ioc);
		gxcpIcon = (ImageView) findViewById(R.id.gxcp_ioc);
		ddIcon = (ImageView) findViewById(R.id.dd_ioc);
		meIcon = (ImageView) findViewById(R.id.me_ioc);
		badge = (BadgeView) findViewById(R.id.v_right);
	}

	@Override
	protected void initListeners() {
		homeLayout.setOnClickListener(this);
		hyLayout.setOnClickListener(this);
		gxcpLayout.setOnClickListener(this);
		ddLayout.setOnClickListener(this);
		meLayout.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// The client must exist before onResume uses it. A missing extra gives 0, and showTab also
		// turns any value other than 1, 2 or 3 into 0.
		apiClient = ApiClient.getInstance(this);
		// pageIndex 0..3 comes from the home screen's four entries.
		showTab(getIntent().getIntExtra("pageIndex", 0));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 未读消息数，回到本页时刷新
		Preferences.getInstance(this);
		// Rebuilt on every resume, so the token sent is the one stored at that moment.
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/json");
		headers.put("token", Preferences.getToken());
		apiClient.sendGet("/api/v1/user/message/count", headers, new UserInfoCountCallback(this));
	}

	@Override
	protected void onViewClick(View v) {
		switch (v.getId()) {
		// The home item finishes this activity instead of switching tabs.
		case R.id.home:
			finish();
			break;
		case R.id.me:
			showTab(0);
			break;
		case R.id.dd:
			showTab(1);
			break;
		case R.id.gxcp:
			showTab(2);
			break;
		case R.id.hy:
			showTab(3);
			break;
		default:
			break;
		}
	}

	/**
	 * 切换页面。不加入回退栈：找船页会清空整个回退栈。
	 */
	private void showTab(int index) {
		Fragment fragment;
		switch (index) {
		case 1:
			fragment = new OrderFragment();
			break;
		case 2:
			fragment = new WtfhFragment();
			break;
		case 3:
			fragment = new FindShipsFragemnt();
			break;
		default:
			// Normalised so the icon updates below light the first tab: a pageIndex of 7 shows
			// UserInfoFragemnt with only the me icon on.
			index = 0;
			fragment = new UserInfoFragemnt();
			break;
		}
		// Each icon compares the index with its own tab number, so exactly one is lit.
		meIcon.setImageResource(index == 0 ? R.drawable.chuan_icon_on_64 : R.drawable.chuan_icon_off_64);
		ddIcon.setImageResource(index == 1 ? R.drawable.chuan_icon_on_61 : R.drawable.chuan_icon_off_61);
		gxcpIcon.setImageResource(index == 2 ? R.drawable.chuan_icon_on_58 : R.drawable.chuan_icon_off_58);
		hyIcon.setImageResource(index == 3 ? R.drawable.chuan_icon_on_55 : R.drawable.chuan_icon_off_55);
		// Every switch builds a new fragment, and replace discards the old one, so a tab keeps no
		// state between visits. commit applies the change on a later main-thread pass.
		getSupportFragmentManager().beginTransaction().replace(R.id.user_info_fragment, fragment)
				.commit();
	}
}
