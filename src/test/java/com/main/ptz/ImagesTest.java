/*
 * Exercises three image utilities under Robolectric with native graphics: TDownloadBitmap fetching
 * a PNG from a local HttpServer and caching it, TAsynImageLoader loading a scaled file and reusing
 * the bitmap, and TMulitPointTouchListener moving and scaling a view's image matrix. setUp starts
 * a fresh server on a free loopback port and tearDown stops it. Download outcomes reach the shared
 * results list as message codes through the main-looper handler, and each test passes Phone.settle
 * the condition it waits on. The hits counter counts requests, so a test can tell a cache hit from
 * a fresh download.
 */
package com.main.ptz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.main.ptz.base.util.TAsynImageLoader;
import com.main.ptz.base.util.TDownloadBitmap;
import com.main.ptz.base.util.TMulitPointTouchListener;
import com.main.ptz.base.util.TPrefUtils;
import com.main.ptz.host.Phone;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The image utilities; images are served by a local HTTP server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagesTest {

	/**
	 * Holds the file the loader test reads; JUnit deletes it after each test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final Application app = RuntimeEnvironment.getApplication();
	private final List<Integer> results = new ArrayList<>();
	/**
	 * The callback keeps only msg.what, so results lists outcome codes in arrival order; entries
	 * appear only when the main looper runs.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper(), msg -> results.add(msg.what));
	private HttpServer server;
	/**
	 * Volatile because the server's own thread increments it while the test thread reads it.
	 */
	private volatile int hits;

	@Before
	public void setUp() throws Exception {
		// The served image is 20 by 10; the first test checks the width of 20 on the shown bitmap.
		byte[] png = png(20, 10);
		// Port 0 lets the system choose a free port, and download() reads it back from getAddress.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/img", exchange -> {
			hits++;
			// Only the exact path /img/cover.png gets the image; any other name under /img is
			// answered 404, and a length of -1 means no body is sent.
			boolean found = exchange.getRequestURI().getPath().equals("/img/cover.png");
			exchange.sendResponseHeaders(found ? 200 : 404, found ? png.length : -1);
			if (found) {
				exchange.getResponseBody().write(png);
			}
			// Closing ends the exchange so the client sees a complete response.
			exchange.close();
		});
		server.start();
	}

	@After
	public void tearDown() {
		// A delay of zero frees the port at once for the next test.
		server.stop(0);
	}

	@Test
	public void downloadShowsTheImageThenTheCacheServesItUntilDeleted() {
		ImageView view = new ImageView(app);
		download(view, "cover.png");
		// Checked before settling: the view stays GONE until a download succeeds.
		assertEquals(View.GONE, view.getVisibility());
		Phone.settle(() -> !results.isEmpty());
		assertEquals(View.VISIBLE, view.getVisibility());
		assertEquals(20, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
		File cached = new File(app.getCacheDir(), "cover.png");
		// The preference holds the cached file's absolute path followed by the literal suffix
		// asserted here.
		assertEquals(cached.getAbsolutePath() + "!#!", TPrefUtils.getString(app, "imagefile_key", null));

		// The same name again must come from the cache file: two DOWNLOAD_OK codes arrive while
		// hits stays at 1.
		download(new ImageView(app), "cover.png");
		Phone.settle(() -> results.size() == 2);
		assertEquals(Arrays.asList(TDownloadBitmap.DOWNLOAD_OK, TDownloadBitmap.DOWNLOAD_OK), results);
		assertEquals(1, hits);
		// Deleting clears both the file and the preference, which then reads as an empty string
		// rather than the null default.
		TDownloadBitmap.deletImageFile(app);
		assertFalse(cached.exists());
		assertEquals("", TPrefUtils.getString(app, "imagefile_key", null));
	}

	@Test
	public void aFailedDownloadReportsNgAndKeepsTheViewHidden() {
		ImageView view = new ImageView(app);
		// none.png falls into the server's 404 branch.
		download(view, "none.png");
		Phone.settle(() -> !results.isEmpty());
		assertEquals(Arrays.asList(TDownloadBitmap.DOWNLOAD_NG), results);
		assertEquals(View.GONE, view.getVisibility());
	}

	@Test
	public void anUndecodableBodyIsNotCachedSoTheNextCallDownloadsAgain() {
		// This more specific context takes /img/bad.png ahead of /img, and answers with a
		// three-byte body that no image decoder accepts.
		server.createContext("/img/bad.png", exchange -> {
			hits++;
			exchange.sendResponseHeaders(200, 3);
			exchange.getResponseBody().write("bad".getBytes());
			exchange.close();
		});
		download(new ImageView(app), "bad.png");
		Phone.settle(() -> !results.isEmpty());
		download(new ImageView(app), "bad.png");
		Phone.settle(() -> results.size() == 2);
		// Two hits show the undecodable body was not written to the cache, so the second call went
		// to the network again.
		assertEquals(2, hits);
	}

	@Test
	public void anUndecodableCachedFileReportsNg() throws Exception {
		// The undecodable file sits where the cache for broken.png would be; the server would also
		// answer 404 for this name, so only DOWNLOAD_NG is checked.
		Files.write(new File(app.getCacheDir(), "broken.png").toPath(), "bad".getBytes());
		download(new ImageView(app), "broken.png");
		Phone.settle(() -> !results.isEmpty());
		assertEquals(Arrays.asList(TDownloadBitmap.DOWNLOAD_NG), results);
	}

	@Test
	public void loaderShowsTheDefaultThenTheScaledFileAndCachesIt() throws Exception {
		File file = tmp.newFile("big.png");
		// A 200 by 240 image; the loader shows it at 50 by 60, a quarter of each side.
		Files.write(file.toPath(), png(200, 240));
		String path = file.getPath();
		Bitmap placeholder = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		TAsynImageLoader loader = new TAsynImageLoader(new Handler(Looper.getMainLooper()));
		ImageView view = new ImageView(app);
		// The loader takes the file path from the view's tag.
		view.setTag(path);
		loader.loadBitmap(view, placeholder);
		// The placeholder is set synchronously, before the background load finishes.
		assertSame(placeholder, bitmap(view));
		Phone.settle(() -> bitmap(view) != placeholder);
		assertEquals("50x60", bitmap(view).getWidth() + "x" + bitmap(view).getHeight());

		ImageView again = new ImageView(app);
		again.setTag(path);
		loader.loadBitmap(again, placeholder);
		// The second view gets the very same Bitmap at once, without settling, so the loaded
		// bitmap is kept by path.
		assertSame(bitmap(view), bitmap(again));
	}

	@Test
	public void dragMovesTheFittedImageAndReleaseCentersItAgain() {
		ImageView view = photo();
		TMulitPointTouchListener listener = new TMulitPointTouchListener(view, 100, 80, 200, 100);
		// The fitted matrix: the 200 by 100 image at scale 0.5 is 100 by 50, and (80 - 50) / 2 =
		// 15 centres it in the 80-high view.
		assertEquals("0.5 0.0 15.0", matrix(view));
		touch(listener, view, MotionEvent.ACTION_DOWN, 10, 10);
		// A drag of (20, 10) from the down point moves the translation from (0, 15) to (20, 25).
		touch(listener, view, MotionEvent.ACTION_MOVE, 30, 20);
		assertEquals("0.5 20.0 25.0", matrix(view));
		touch(listener, view, MotionEvent.ACTION_UP, 30, 20);
		assertEquals("0.5 0.0 15.0", matrix(view));
	}

	@Test
	public void pinchedTooSmallTheImageGrowsBackToFitTheParent() {
		ImageView view = photo();
		TMulitPointTouchListener listener = new TMulitPointTouchListener(view, 100, 80, 200, 100);
		touch(listener, view, MotionEvent.ACTION_DOWN, 20, 40);
		// The action packs ACTION_POINTER_DOWN with pointer index 1, so a second finger lands at
		// (80, 40), 60 from the first.
		touch(listener, view, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 20, 40, 80, 40);
		// The fingers close to 20 apart, a third of the start distance, which shrinks the image
		// below the 0.3 bound.
		touch(listener, view, MotionEvent.ACTION_MOVE, 40, 40, 60, 40);
		assertTrue(matrix(view), values(view)[Matrix.MSCALE_X] < 0.3f);
		touch(listener, view, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 40, 40, 60, 40);
		// On lifting the second finger the scale returns to the 0.5 that fits the image to the
		// view.
		assertEquals(0.5f, values(view)[Matrix.MSCALE_X], 0.001f);
	}

	private void download(ImageView view, String name) {
		// Builds the URL from the port the server actually bound; each call makes a new
		// TDownloadBitmap posting to the shared handler.
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/img/" + name;
		new TDownloadBitmap(app, view, url, true, handler).downloadBitmap();
	}

	private static byte[] png(int width, int height) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A new BufferedImage has all pixels zero, so this encodes a black image of the given
		// size.
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	private static Bitmap bitmap(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	/** A 200x100 picture in a laid-out 100x80 view that takes its matrix. */
	private ImageView photo() {
		ImageView view = new ImageView(app);
		// With MATRIX the view draws through its image matrix as set, so values() reads exactly
		// what the listener wrote.
		view.setScaleType(ImageView.ScaleType.MATRIX);
		view.setImageBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
		// Laying out directly gives the view its 100 by 80 bounds without a parent.
		view.layout(0, 0, 100, 80);
		return view;
	}

	private static float[] values(ImageView view) {
		float[] values = new float[9];
		// getValues fills the nine entries in row-major order, indexed by Matrix's MSCALE_X,
		// MTRANS_X and similar constants.
		view.getImageMatrix().getValues(values);
		return values;
	}

	/** The scale and the translation. */
	private static String matrix(ImageView view) {
		float[] values = values(view);
		return values[Matrix.MSCALE_X] + " " + values[Matrix.MTRANS_X] + " " + values[Matrix.MTRANS_Y];
	}

	/** Sends an event with one pointer per x, y pair. */
	private static void touch(TMulitPointTouchListener listener, View view, int action, float... xy) {
		// An odd trailing value is dropped by the integer division.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			// Ids equal their index, so index 1 in a pointer action code addresses the second
			// pair.
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now; the remaining arguments are meta state, button
		// state, x and y precision of 1, device id, edge flags, source and flags.
		MotionEvent event = MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		// The listener is called directly, so the view's own touch dispatch is not involved.
		listener.onTouch(view, event);
		event.recycle();
	}
}
