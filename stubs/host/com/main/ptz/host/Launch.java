/*
 * The start of the app under Robolectric, the host's part (on a phone the launcher and the activity
 * manager do this): starts the manifest's MAIN/LAUNCHER activity, runs the main looper, the
 * background work and the started services, starts each activity the app asks for and goes back
 * to the one below when one finishes, prints each screen's class and visible texts and saves it as
 * target/screens/N-Name.png. No test.
 * The user's taps come from the setting ptz.taps: view id names, comma separated; "id:N" swipes the
 * pager or gallery with that id to page N, "id=TEXT" types TEXT into that field, "id@TEXT" taps the
 * view with that id in the list row that shows TEXT, "wait:N" lets N minutes pass. The app's data and
 * the external storage stay in target/phone between starts, as a phone keeps them.
 * Run: mvn -q test -Dtest=Launch -Dptz.songs=FOLDER [-Dptz.taps=mGallery:4,startActivityViewButton]
 */
package com.main.ptz.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.main.ptz.base.view.VerticalSeekBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { PhoneEqualizer.class, PackageFiles.class })
public class Launch {

	@Test
	public void start() throws Exception {
		for (File old : new File("target/screens").listFiles() == null ? new File[0] : new File("target/screens").listFiles()) {
			old.delete();
		}
		File data = RuntimeEnvironment.getApplication().getDataDir();
		File kept = new File("target/phone/data");
		copy(kept, data);
		new File("target/phone/sdcard").mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(new File("target/phone/sdcard").getAbsoluteFile().toPath());
		Phone.install();
		List<String> taps = new ArrayList<>(Arrays.asList(System.getProperty("ptz.taps", "").split(",")));
		taps.remove("");
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
		stack.push(start(intent));
		for (int n = 1; !stack.isEmpty(); n++) {
			Activity activity = stack.peek().get();
			Phone.settle(() -> activity.isFinishing() || shadowOf(activity).peekNextStartedActivity() != null);
			show(n, activity);
			while (!taps.isEmpty() && shadowOf(activity).peekNextStartedActivity() == null && !activity.isFinishing()) {
				tap(activity, taps.remove(0));
				show(++n, activity);
			}
			intent = shadowOf(activity).getNextStartedActivity();
			if (intent != null && intent.getComponent() == null) {
				System.out.println("-> " + intent);
				intent = null;
			}
			if (intent == null && !activity.isFinishing()) {
				break;
			}
			// The activity manager stops the screen left behind, or ends it when it finished, and
			// brings back the one below when nothing new starts.
			if (activity.isFinishing()) {
				stack.pop().pause().stop().destroy();
			} else {
				stack.peek().pause().stop();
			}
			if (intent != null) {
				stack.push(start(intent));
			} else if (!stack.isEmpty()) {
				stack.peek().restart().start().resume();
			}
		}
		copy(data, kept);
	}

	/**
	 * Taps the view with this id name on the showing popup, dialog or activity, swipes to page N
	 * or sets that bar for "id:N", types for "id=TEXT", taps it in the list row showing TEXT for
	 * "id@TEXT" or lets N minutes pass for "wait:N"; then lets the app's animations run 1 s and its
	 * work 2 s.
	 */
	static void tap(Activity activity, String tap) {
		String[] parts = tap.split("[:=@]");
		int id = activity.getResources().getIdentifier(parts[0], "id", activity.getPackageName());
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		Dialog dialog = showing();
		View root = popup != null && popup.isShowing() ? popup.getContentView()
				: dialog != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
		View view = tap.contains("@") ? inRow(root, id, parts[1]) : root.findViewById(id);
		System.out.println("-- " + tap + (view == null && !parts[0].equals("wait") ? ": not on the screen" : ""));
		if (parts[0].equals("wait")) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(Integer.parseInt(parts[1])));
		} else if (view == null) {
			return;
		} else if (parts.length == 1 || tap.contains("@")) {
			touch(view);
		} else if (tap.contains("=")) {
			((TextView) view).setText(parts[1]);
		} else if (view instanceof VerticalSeekBar) {
			((VerticalSeekBar) view).setProgress(Integer.parseInt(parts[1]));
		} else if (view instanceof ViewPager) {
			((ViewPager) view).setCurrentItem(Integer.parseInt(parts[1]));
		} else {
			((AdapterView<?>) view).setSelection(Integer.parseInt(parts[1]));
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		long end = System.currentTimeMillis() + 2000;
		Phone.settle(() -> System.currentTimeMillis() > end);
	}

	/** A finger's touch at the view's centre: down, then up, dispatched to the view. */
	static void touch(View view) {
		long now = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The dialog on top: the last shown one that still shows. */
	static Dialog showing() {
		Dialog top = null;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			top = dialog.isShowing() ? dialog : top;
		}
		return top;
	}

	/** The view with this id in a shown list row that holds the text. */
	static View inRow(View view, int id, String text) {
		if (!(view instanceof ViewGroup) || view.getVisibility() != View.VISIBLE) {
			return null;
		}
		ViewGroup group = (ViewGroup) view;
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			View found = view instanceof AdapterView && holds(child, text) ? child.findViewById(id) : inRow(child, id, text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static boolean holds(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return true;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (holds(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	static void copy(File from, File to) throws IOException {
		for (String name : from.list() == null ? new String[0] : from.list()) {
			File file = new File(from, name);
			if (file.isDirectory()) {
				new File(to, name).mkdirs();
				copy(file, new File(to, name));
			} else {
				Files.copy(file.toPath(), new File(to, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	/** Starts an activity as the activity manager would. */
	@SuppressWarnings("unchecked")
	static ActivityController<? extends Activity> start(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** Prints the screen's class and visible texts and saves it as a PNG, with its showing dialog or popup. */
	static void show(int n, Activity activity) throws Exception {
		String name = n + "-" + activity.getClass().getSimpleName();
		System.out.println("== " + activity.getClass().getSimpleName());
		save(activity.getWindow().getDecorView(), name);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		Dialog dialog = showing();
		if (popup != null && popup.isShowing()) {
			System.out.println("== popup");
			save(popup.getContentView(), name + "-popup");
		} else if (dialog != null) {
			System.out.println("== dialog");
			save(dialog.getWindow().getDecorView(), name + "-dialog");
		}
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("== toast");
			printTexts(ShadowToast.getLatestToast().getView());
			ShadowToast.reset();
		}
	}

	static void save(View root, String name) throws IOException {
		printTexts(root);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
