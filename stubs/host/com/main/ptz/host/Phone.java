/*
 * The phone's parts that Robolectric lacks, put in place for the start and the tests: the media
 * store, the audio decoder, a home launcher, the installed app's signature, the phone's storage
 * path, and the activity manager's delivery of started services.
 */
package com.main.ptz.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.Signature;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

public class Phone {

	/** The phone's home screen, which HomeActivity's BACK brings up. */
	public static class Launcher extends Activity {
	}

	private static final Map<String, ServiceController<? extends Service>> sServices = new HashMap<>();

	public static void install() {
		sServices.clear();
		Decoder.install();
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		Application app = RuntimeEnvironment.getApplication();
		ComponentName home = new ComponentName(app, Launcher.class);
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(home);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_HOME);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(home, filter);
		// An installed app is signed with its maker's key: here the key kept in stubs/ptz.keystore.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] { new Signature(certificate()) };
		new File("/sdcard").mkdirs();
	}

	/** The certificate of the app's key, alias ptz in stubs/ptz.keystore (password ptzmusic). */
	static byte[] certificate() {
		try (InputStream in = new FileInputStream("stubs/ptz.keystore")) {
			KeyStore store = KeyStore.getInstance("PKCS12");
			store.load(in, "ptzmusic".toCharArray());
			return store.getCertificate("ptz").getEncoded();
		} catch (IOException | GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the started and stopped services' intents as the activity manager would. */
	@SuppressWarnings("unchecked")
	public static void runServices() {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		Intent intent;
		while ((intent = app.getNextStartedService()) != null) {
			String name = intent.getComponent().getClassName();
			ServiceController<? extends Service> service = sServices.get(name);
			if (service == null) {
				try {
					service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
				sServices.put(name, service);
			}
			service.withIntent(intent).startCommand(0, 0);
		}
		while ((intent = app.getNextStoppedService()) != null) {
			ServiceController<? extends Service> service = sServices.remove(intent.getComponent().getClassName());
			if (service != null) {
				service.destroy();
			}
		}
	}

	/** Runs the main looper, the started services and the background work until done says so, for 10 s at most. */
	public static void settle(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			runServices();
			if (done.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		} while (System.currentTimeMillis() < end);
	}
}
