// Stand-in for the Youmi ad SDK's SpotManager (interstitial ads), which isn't served by any package
// registry. It does nothing.
package net.youmi.android.spot;

import android.content.Context;

public class SpotManager {

	private static SpotManager mInstance;

	private SpotManager() {
	}

	public static synchronized SpotManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new SpotManager();
		}
		return mInstance;
	}

	public void loadSpotAds() {
	}

	public void showSpotAds(Context context) {
	}
}
