/*
 * Drives the app's image loaders, thumbnail caches, sampled decoders and upload threads against
 * the HTTP server that Backend.start brings up, and against PNG files that png() writes into the
 * cache directory. Loads finish on background threads, so the callbacks append their arguments to
 * got and each test polls with waitFor. Indexes into got follow the order in which callbacks
 * arrived. The upload test adds a temporary path to that server to capture the multipart bodies. A
 * shadow of Environment moves /data into the test's own folder.
 */
package cn.sydazo.fanli.lib;

import static cn.sydazo.fanli.main.ui.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import cn.sydazo.fanli.backend.Backend;
import cn.sydazo.fanli.common.config.Preferences;
import cn.sydazo.fanli.common.tools.AsyncImageLoader;
import cn.sydazo.fanli.common.tools.ImageViewLoadTask;
import cn.sydazo.fanli.common.tools.ImageUploadThread;
import cn.sydazo.fanli.common.tools.SimpleUploadThread;
import cn.sydazo.fanli.common.utils.BitmapLoader;
import cn.sydazo.fanli.common.utils.ImageItem;
import cn.sydazo.fanli.common.utils.PhotoUtils;
import cn.sydazo.fanli.common.utils.SaveImgAtLocal;
import cn.sydazo.fanli.main.ui.HostMediaStore;
import cn.sydazo.fanli.main.util.BitmapCache;
import cn.sydazo.fanli.main.util.BitmapUtils;
import cn.sydazo.fanli.main.util.DrawableLoader;
import cn.sydazo.fanli.main.util.StoragePaths;

import com.android.util.Md5Util;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

/** The app's own image loaders and caches, from files and from URLs of the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoadersTest {

	/**
	 * The backend serves this as a red PNG, 320 px wide and 160 px high, as the assertions below
	 * expect.
	 */
	static final String RED = Backend.BASE + "/res/img/ff0000.png";
	static final String DOWN = "http://api.appserver.example:1/x.png"; // nothing listens there

	Context ctx;
	/**
	 * Each entry holds one callback's arguments in the order they were passed; the list is new for
	 * each test.
	 */
	List<Object[]> got = new ArrayList<Object[]>();

	@Before
	public void setUp() {
		Backend.start();
		ctx = RuntimeEnvironment.getApplication();
	}

	@Test
	public void asyncImageLoaderDownloadsCachesAndDropsRepeats() throws Exception {
		AsyncImageLoader loader = new AsyncImageLoader(ctx);
		loader.setCacheEnabled(true);
		// The nanoTime query makes the URL unique, so the first load here always downloads.
		String url = RED + "?t=" + System.nanoTime(); // the memory cache is shared by all loaders
		loader.loadBitmap(url, (b, u) -> got.add(new Object[] {b, u}));
		loader.loadBitmap(url, (b, u) -> got.add(new Object[] {b, u})); // still pending: dropped
		// Only one callback arrives, because the second request above was dropped.
		assertTrue(waitFor(() -> got.size() == 1, 10000));
		Bitmap b = (Bitmap) got.get(0)[0];
		assertEquals(320, b.getWidth());
		assertEquals(Color.RED, b.getPixel(5, 5));
		// The disk copy is named by the MD5 of the full URL, query included.
		assertTrue(new File(ctx.getCacheDir(), Md5Util.md5(url)).exists()); // disk copy
		loader.loadBitmap(url, (c, u) -> got.add(new Object[] {c, u})); // from memory, at once
		// The memory hit hands back the same Bitmap instance that the download produced.
		assertSame(b, got.get(1)[0]);

		// When the host cannot be reached, the callback still fires, with a null bitmap and the
		// requested URL.
		loader.loadBitmap(DOWN, (c, u) -> got.add(new Object[] {c, u}));
		assertTrue(waitFor(() -> got.size() == 3, 10000));
		assertNull(got.get(2)[0]);
		assertEquals(DOWN, got.get(2)[1]);

		ImageView iv = new ImageView(ctx);
		// The task decodes the download and sets it on the view; 160 is RED's height.
		new ImageViewLoadTask(ctx, iv).execute(RED);
		assertTrue(waitFor(() -> iv.getDrawable() != null, 10000));
		assertEquals(160, ((BitmapDrawable) iv.getDrawable()).getBitmap().getHeight());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void asyncImageLoaderAnswersWhatIsNoPictureWithNull() throws Exception {
		AsyncImageLoader loader = new AsyncImageLoader(ctx);
		loader.setCacheEnabled(true);
		loader.loadBitmap(Backend.BASE + "/res/page/help", (b, u) -> got.add(new Object[] {b, u}));
		assertTrue(waitFor(() -> got.size() == 1, 10000));
		assertNull(got.get(0)[0]);
	}

	@Test
	public void mainUtilLoadersDeliverThroughTheirHandlers() throws Exception {
		cn.sydazo.fanli.main.util.AsyncImageLoader loader = new cn.sydazo.fanli.main.util.AsyncImageLoader(ctx);
		String path = png("small.png", 40, 30);
		// This loader returns null when nothing is cached and delivers the result later through
		// its callback; once the bitmap is cached, the return value is the cached instance, so no
		// callback is needed.
		assertNull(loader.loadBitmap(path, (b, u) -> got.add(new Object[] {b, u})));
		assertTrue(waitFor(() -> got.size() == 1, 5000));
		assertEquals(40, ((Bitmap) got.get(0)[0]).getWidth());
		assertSame(got.get(0)[0], loader.loadBitmap(path, null));
		String missing = ctx.getCacheDir() + "/none.png"; // gets the placeholder, not cached
		loader.loadBitmap(missing, (b, u) -> got.add(new Object[] {b, u}));
		assertTrue(waitFor(() -> got.size() == 2, 5000));
		// A missing file still produces a non-null placeholder bitmap.
		assertNotNull(got.get(1)[0]);
		assertNull(loader.getCachedBitmap(missing));

		// Android's URLConnection.getContent gives the stream for any type; the JDK under
		// Robolectric turns image/* into AWT sources, so the host answers as Android does.
		try {
			// The factory can be set only once per JVM; a later call throws an Error, and the
			// factory already in place is kept.
			URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
				@Override
				public Object getContent(URLConnection c) throws IOException {
					return c.getInputStream();
				}
			});
		} catch (Error alreadySet) {
		}
		DrawableLoader drawables = new DrawableLoader();
		// Like the bitmap loader: null on a miss, then the callback; the next call returns the
		// cached drawable itself.
		assertNull(drawables.loadDrawable(RED, (d, u) -> got.add(new Object[] {d, u})));
		assertTrue(waitFor(() -> got.size() == 3, 10000));
		Drawable d = (Drawable) got.get(2)[0];
		assertEquals(320, d.getIntrinsicWidth());
		assertSame(d, drawables.loadDrawable(RED, null));
		drawables.loadDrawable(DOWN, (x, u) -> got.add(new Object[] {x, u}));
		assertTrue(waitFor(() -> got.size() == 4, 10000));
		assertNull(got.get(3)[0]);
	}

	@Test
	public void thumbCachesDecodeFilesAndShrinkLargeOnes() throws Exception {
		// Three sizes, so that small files pass unchanged and large ones are shrunk by different
		// factors.
		String small = png("thumb.png", 40, 30), big = png("big.png", 1000, 600), huge = png("huge.png", 1500, 800);
		ImageView iv = new ImageView(ctx);
		cn.sydazo.fanli.common.utils.BitmapCache thumbs = new cn.sydazo.fanli.common.utils.BitmapCache();
		// The second argument is the thumbnail path and the third the source path; a small file
		// loaded by path comes back at full size (30 px high).
		thumbs.loadImage(iv, small, null, (v, b, x) -> got.add(new Object[] {b}));
		assertTrue(waitFor(() -> got.size() == 1, 5000));
		assertEquals(30, ((Bitmap) got.get(0)[0]).getHeight());
		thumbs.loadImage(iv, small, null, (v, b, x) -> got.add(new Object[] {b})); // cache hit, at once
		assertSame(got.get(0)[0], got.get(1)[0]);
		assertTrue(iv.getDrawable() != null);
		thumbs.loadImage(iv, null, big, (v, b, x) -> got.add(new Object[] {b})); // no path: sampled
		assertTrue(waitFor(() -> got.size() == 3, 5000));
		// The 1000 px source comes back at 250, a quarter.
		assertEquals(250, ((Bitmap) got.get(2)[0]).getWidth());
		thumbs.loadImage(iv, "", "", (v, b, x) -> got.add(new Object[] {b})); // nothing to load
		// Waits 300 ms and expects no callback, because empty paths start no load.
		assertFalse(waitFor(() -> got.size() > 3, 300));

		BitmapCache cache = new BitmapCache();
		// This display also passes extra arguments, the first of which is the source path, as the
		// next assertions show; 600 px becomes 150.
		cache.display(iv, null, big, (v, b, x) -> got.add(new Object[] {b, x[0]}));
		assertTrue(waitFor(() -> got.size() == 4, 5000)); // no path: sampled from url
		assertEquals(150, ((Bitmap) got.get(3)[0]).getHeight());
		assertEquals(big, got.get(3)[1]);

		ImageItem item = new ImageItem();
		item.setFilePath(huge);
		// From its file path, the item decodes the 1500 px picture at half size, 750.
		assertEquals(750, item.getBitmap().getWidth());
		// Java serialization throws if the item, after getBitmap, holds a field that cannot be
		// serialized.
		new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(item); // as into an intent
		assertEquals(400, BitmapUtils.decodeSampledBitmap(huge).getHeight());
	}

	@Test
	public void sampledDecodesCloseTheirFiles() throws Exception {
		String file = png("fd.png", 600, 400);
		// The same 600×400 file comes out at a quarter from both BitmapCache classes, and at full
		// size from BitmapUtils and BitmapLoader.
		assertEquals(150, new BitmapCache().loadSampledBitmap(file).getWidth());
		assertEquals(600, BitmapUtils.decodeSampledBitmap(file).getWidth());
		assertEquals(150, new cn.sydazo.fanli.common.utils.BitmapCache().decodeSampled(file).getWidth());
		assertEquals(600, BitmapLoader.loadScaled(file).getWidth());
		int open = 0;
		// Each entry under /proc/self/fd is a symlink to an open file. The real path is compared
		// because the cache folder may be reached through links. A descriptor that closes while
		// the loop runs throws IOException and is skipped.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			try {
				open += Files.readSymbolicLink(fd.toPath()).equals(new File(file).toPath().toRealPath()) ? 1 : 0;
			} catch (IOException closed) {
			}
		}
		assertEquals(0, open);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void uploadThreadsSendEachFileAsOnePartAndReadUtf8Replies() throws Exception {
		// The upload threads need mounted external storage, a photo folder under it, and a media
		// store provider answering under the MediaStore authority.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PhotoUtils.photoDirectory = Environment.getExternalStorageDirectory() + "/Photo_LJ/";
		Robolectric.setupContentProvider(HostMediaStore.class, MediaStore.AUTHORITY);
		List<String> bodies = new ArrayList<String>();
		String reply = "{\"msg\":\"上传成功\"}";
		// The backend publishes its servers in this system property as an array; the first one is
		// used here.
		HttpServer host = (HttpServer) ((Object[]) System.getProperties().get("backend.listeners"))[0];
		host.createContext("/kept", ex -> { // the upload host keeps the bodies sent to this path
			// ISO-8859-1 maps every byte to exactly one char, so the binary PNG data survives as a
			// string and the regexes below can match it.
			bodies.add(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
			// The reply is sent as UTF-8 with Chinese text, so the broadcast result matches only
			// if the threads decode the reply as UTF-8.
			byte[] out = reply.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		// Both threads report the server's reply as the "result" extra of this broadcast.
		ctx.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent i) {
				got.add(new Object[] {i.getStringExtra("result")});
			}
		}, new IntentFilter("cn.sydazo.sendcommunit.success"));
		Map<String, String> two = new HashMap<String, String>();
		// The map goes from file path to an empty value; each file should become one part.
		two.put(png("one.png", 800, 600), "");
		two.put(png("two.png", 800, 600), "");
		try {
			new SimpleUploadThread(ctx, two, "mpic", "/kept").start();
			assertTrue(waitFor(() -> got.size() == 1, 20000));
			new ImageUploadThread(ctx, two, "avatar", "1", "/kept").start();
			assertTrue(waitFor(() -> got.size() == 2, 20000));
		} finally {
			// The path is removed even on failure, so no later test finds a handler that appends
			// to a finished list.
			host.removeContext("/kept");
		}
		for (int i = 0; i < 2; i++) {
			assertEquals(reply, got.get(i)[0]);
			// Split on the "--*****" boundary, a body gives the preamble, the two file parts, and
			// the closing "--\r\n".
			String[] parts = bodies.get(i).split("--\\*{5}"); // before, two files, "--" after
			assertEquals(4, parts.length);
			for (int p = 1; p <= 2; p++)
				assertTrue(parts[p].matches("(?s)\r\nContent-Disposition: form-data; name=\"\\w+\";filename=\"[^\"]+\";\r\n\r\n.+\r\n"));
			assertEquals("--\r\n", parts[3]);
		}
	}

	/** The device's /data, in the test's own folder (Robolectric gives the host's /data). */
	@Implements(Environment.class)
	public static class DeviceData extends ShadowEnvironment {
		/**
		 * Static and mutable: a test points it at its own folder before the code under test reads
		 * it.
		 */
		static File dir = new File("/data");

		@Implementation
		protected static File getDataDirectory() {
			return dir;
		}
	}

	@Test
	@Config(shadows = DeviceData.class)
	public void saveImgAtLocalKeepsAPictureUnderItsUrl() throws Exception {
		DeviceData.dir = new File(ctx.getCacheDir(), "device-data");
		SaveImgAtLocal store = new SaveImgAtLocal(ctx);
		Bitmap red = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		// saveBitmap writes a file and stores its path in Preferences under the URL as the key;
		// the next line reads that mapping back.
		store.saveBitmap(RED, red);
		assertTrue(new File(Preferences.getValue(RED)).exists());
		Bitmap back = store.loadBitmap(RED);
		assertEquals(60, back.getWidth());
		assertEquals(40, back.getHeight());
		// Any other URL has no stored path, so it gives null.
		assertNull(store.loadBitmap(RED + "?other"));

		// fixed when first used, under the external storage of that moment
		assertTrue(StoragePaths.IMG_DIR.endsWith("/sydazo/img/") && StoragePaths.FILE_DIR.endsWith("/sydazo/file/"));
		// mkdirs returns false if the folder already exists, hence the isDirectory fallback.
		assertTrue(new File(StoragePaths.IMG_DIR).mkdirs() || new File(StoragePaths.IMG_DIR).isDirectory());
	}

	/**
	 * Writes a solid blue PNG of the given size into the cache folder, replacing any file of that
	 * name, and returns its absolute path.
	 */
	String png(String name, int w, int h) throws Exception {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.BLUE);
		File f = new File(ctx.getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f.getAbsolutePath();
	}
}
