/*
 * Walks splash, guide and home under Robolectric native graphics. Each next screen is reached by
 * launching the intent the previous one started, and the test checks that the previous one is
 * finishing. Along the way it checks the version label, the saved start-up strings, the guide's
 * three pages and the home banner's image, then captures the update popup if one shows.
 */
package cn.sydazo.fanli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sydazo.fanli.common.config.Preferences;
import cn.sydazo.fanli.main.ui.AppGuidActivity;
import cn.sydazo.fanli.main.ui.AppHomeActivity;
import cn.sydazo.fanli.main.ui.AppRun;
import cn.sydazo.fanli.main.ui.AppStartActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the app is launched from its launcher intent on a first run, the splash
 * stores the start-up data and opens the guide, the last guide page opens home. Each screen
 * reached is written to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLaunch {

	@Test
	public void startsThroughGuideToHome() throws Exception {
		// Resets AppRun's state so earlier runs leave nothing behind.
		AppRun.reset();
		AppStartActivity splash = AppRun.launch(AppRun.launcherIntent());
		assertEquals("v1.0", ((TextView) splash.findViewById(R.id.tv_version)).getText().toString());
		shoot(splash, "1-splash");

		// Waits, up to a 15000 limit, for the intent the splash starts, then launches it.
		AppGuidActivity guide = AppRun.launch(AppRun.nextStarted(splash, 15000));
		assertTrue(splash.isFinishing());
		for (String data : new String[] {Preferences.getLocation(), Preferences.getGoodType(),
				Preferences.getShipTypes(), Preferences.getAdvertisements(), Preferences.getHelpUrl()}) {
			// Each saved string must contain a quoted data key. The string itself is the failure
			// message, so a failure prints it.
			assertTrue(data, data.contains("\"data\""));
		}
		assertTrue(!Preferences.getGuidAdjust());
		shoot(guide, "2-guide");

		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		// Jumps to the last page without animation. waitFor with a condition that never holds just
		// lets the 200 limit pass, so the page settles before the shot.
		pager.setCurrentItem(2, false);
		AppRun.waitFor(() -> false, 200);
		shoot(guide, "3-guide-last");
		// A ViewPager keeps only pages near the current one attached, so after the jump the last
		// page is among its children.
		lastPage(pager).performClick();

		AppHomeActivity home = AppRun.launch(AppRun.nextStarted(guide, 1000));
		assertTrue(guide.isFinishing());
		ViewPager banner = (ViewPager) home.findViewById(R.id.page_banner_view);
		// Home counts as ready once the banner's first child shows a drawable, within 5000.
		AppRun.waitFor(() -> banner.getChildCount() > 0
				&& ((android.widget.ImageView) banner.getChildAt(0)).getDrawable() != null, 5000);
		assertTrue(banner.getAdapter().getCount() > 0);
		shoot(home, "4-home");

		// The stand-in offers a newer version: the popup shows over home.
		AppRun.waitFor(() -> shadowOf(home.getApplication()).getLatestPopupWindow() != null, 5000);
		PopupWindow popup = shadowOf(home.getApplication()).getLatestPopupWindow();
		// The shot is taken only when a popup is showing; its root view is drawn over home.
		if (popup != null && popup.isShowing()) shoot(home, "5-home-version-popup", popup.getContentView().getRootView());
	}

	/** The page a user taps to leave the guide: the one that listens for clicks. */
	private static View lastPage(ViewGroup pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).hasOnClickListeners()) return pager.getChildAt(i);
		}
		throw new AssertionError("no page to tap");
	}

	/** Writes the screen, with any popup window drawn over its middle, to target/screens/NAME.png. */
	static void shoot(Activity activity, String name, View... popups) throws Exception {
		View decor = activity.getWindow().getDecorView();
		// The decor must already be laid out, because a zero width or height makes createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		decor.draw(canvas);
		for (View popup : popups) {
			canvas.save();
			// Centres each popup: a 1080-wide window and a 600-wide popup shift it 240 right.
			// restore undoes the shift before the next popup.
			canvas.translate((decor.getWidth() - popup.getWidth()) / 2f, (decor.getHeight() - popup.getHeight()) / 2f);
			popup.draw(canvas);
			canvas.restore();
		}
		File dir = new File("target/screens");
		dir.mkdirs();
		// The stream overwrites any earlier shot of the same name, and PNG ignores the quality
		// value of 100.
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
