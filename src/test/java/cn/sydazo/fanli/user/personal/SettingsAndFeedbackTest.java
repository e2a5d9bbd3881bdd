/*
 * Robolectric tests of the settings screen and of feedback, each reached from home through the me
 * tab. The version check either says the app is current or shows a popup. Accepting the popup
 * queues one download and deletes an older file in the download folder. About loads a bundled HTML
 * page. Log out clears the login, the push registration and stored news before opening login and
 * closing the screens beneath. Feedback refuses empty text and otherwise posts to the backend
 * under the seed user's uid.
 */
package cn.sydazo.fanli.user.personal;

import static cn.sydazo.fanli.main.ui.AppRun.tap;
import static cn.sydazo.fanli.main.ui.AppRun.type;
import static cn.sydazo.fanli.main.ui.AppRun.waitFor;
import static cn.sydazo.fanli.main.ui.AppRun.waitForTip;
import static cn.sydazo.fanli.user.personal.PersonalSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.sydazo.fanli.R;
import cn.sydazo.fanli.backend.Backend;
import cn.sydazo.fanli.common.config.Preferences;
import cn.sydazo.fanli.common.db.NewsDBManager;
import cn.sydazo.fanli.common.db.NewsInfo;
import cn.sydazo.fanli.common.view.PopupDialog;
import cn.sydazo.fanli.main.ui.AppRun;
import cn.sydazo.fanli.main.ui.LegacyStorageDownloadRequest;
import cn.sydazo.fanli.user.login.ui.UserLoginActivity;
import cn.sydazo.fanli.user.personal.ui.FeedBackActivty;
import cn.sydazo.fanli.user.personal.ui.SettingAboutusActivity;
import cn.sydazo.fanli.user.personal.ui.SettingActivity;
import cn.sydazo.fanli.user.personal.ui.UserInfoActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

/** Settings (version, about, log out) and feedback, from home → me. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndFeedbackTest {

	/**
	 * Kept so the log-out test can check that the personal centre underneath also finishes.
	 */
	private UserInfoActivity me;

	@Before
	public void setUp() throws Exception {
		reset();
	}

	private SettingActivity settings() throws Exception {
		me = meTab().get();
		tap(me, R.id.setting);
		return open(me, SettingActivity.class).get();
	}

	@Test
	@Config(shadows = LegacyStorageDownloadRequest.class)
	public void versionCheckTellsCurrentOrOffersTheDownload() throws Exception {
		// At server version 1 the check reports the app as current; raising it to 2 makes it offer
		// the download.
		Backend.setVersion(1);
		SettingActivity s = settings();
		assertEquals("当前版本1.0", ((TextView) s.findViewById(R.id.vserion_val)).getText().toString());
		tap(s, R.id.app_version);
		waitForTip("当前版本已是最新版本");

		Backend.setVersion(2);
		// A leftover file in the download folder that accepting the update must delete.
		File old = new File(Environment.getExternalStorageDirectory(), "Trinea/old.apk");
		old.getParentFile().mkdirs();
		old.createNewFile();
		tap(s, R.id.app_version);
		View yes = popupView(s, R.id.tv_yes);
		// The popup is shown only after the version reply arrives, so this waits for it to attach.
		waitFor(yes::isAttachedToWindow);
		yes.performClick();
		// Tapping yes also closes the popup.
		assertFalse(yes.isAttachedToWindow());
		ShadowDownloadManager dm = shadowOf((DownloadManager) s.getSystemService(Context.DOWNLOAD_SERVICE));
		assertEquals(1, dm.getRequestCount());
		// Exactly one request, from BASE plus /res/fanli.apk to fanli.apk in the same folder as
		// the old file.
		assertEquals(Backend.BASE + "/res/fanli.apk", shadowOf(dm.getRequest(0)).getUri().toString());
		assertTrue(shadowOf(dm.getRequest(0)).getDestination().getPath().endsWith("/Trinea/fanli.apk"));
		assertFalse(old.exists());
	}

	private static View popupView(SettingActivity s, int id) throws Exception {
		// Reads the private versionPopup field, so renaming it makes this throw
		// NoSuchFieldException.
		Field f = SettingActivity.class.getDeclaredField("versionPopup");
		f.setAccessible(true);
		return ((PopupDialog) f.get(s)).contentView.findViewById(id);
	}

	@Test
	public void aboutShowsTheBundledPage() throws Exception {
		SettingActivity s = settings();
		tap(s, R.id.about_app);
		SettingAboutusActivity about = open(s, SettingAboutusActivity.class).get();
		assertEquals("file:///android_asset/aboutus.html",
				shadowOf((WebView) about.findViewById(R.id.aboutus)).getLastLoadedUrl());
		// read() returns -1 for an empty asset, so this checks that the bundled page has content.
		assertTrue(about.getAssets().open("aboutus.html").read() > 0);
	}

	@Test
	public void logOutClearsLoginAndOpensLogin() throws Exception {
		SettingActivity s = settings();
		// A stored news row, enabled push and a real name are the state that log out must clear.
		NewsDBManager news = new NewsDBManager(s);
		news.insert(new NewsInfo(1, "公告", "内容", "2024-01-01 10:00:00", 0));
		PushAgent.getInstance(s).enable();
		Preferences.setRealName("张三");
		tap(s, R.id.exit_login);
		Intent login = AppRun.nextStarted(s, 1000);
		assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(s.isFinishing());
		// Log out finishes the personal centre as well as the settings screen.
		assertTrue(me.isFinishing());
		// "1" is the logged-out status, while reset wrote "0".
		assertEquals("1", Preferences.getLoginStatus());
		assertEquals("", Preferences.getToken());
		assertEquals("", Preferences.getUid());
		assertEquals("", Preferences.getRealName());
		assertEquals("", UmengRegistrar.getRegistrationId(s));
		assertEquals(0, news.queryAll().size());
	}

	@Test
	public void feedbackIsRefusedWhenEmptyElseSent() throws Exception {
		SettingActivity s = settings();
		tap(s, R.id.feed_back);
		FeedBackActivty f = open(s, FeedBackActivty.class).get();
		// An empty submit must only toast, leaving the screen open.
		tap(f, R.id.feed_back_submit);
		assertEquals("请输入您要反馈的内容。", ShadowToast.getTextOfLatestToast());
		assertFalse(f.isFinishing());

		type(f, R.id.feed_back_content, "希望增加夜间航行提醒");
		tap(f, R.id.feed_back_submit);
		// The screen finishes after the backend's reply, so this polls.
		waitFor(f::isFinishing);
		assertEquals("非常感谢您的反馈，我们会尽快处理。", ShadowToast.getTextOfLatestToast());
		JSONArray all = Backend.db().getJSONArray("feedback");
		// The last row is the one this submit added, and its uid ties it to the logged-in user.
		JSONObject last = all.getJSONObject(all.size() - 1);
		assertEquals("希望增加夜间航行提醒", last.getString("content"));
		assertEquals(Backend.SEED_UID, last.getIntValue("uid"));
	}
}
