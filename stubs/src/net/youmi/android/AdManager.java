// Stand-in for the Youmi ad SDK's AdManager, which isn't served by any package registry. It does nothing.
package net.youmi.android;

import android.content.Context;

public class AdManager {

	private static AdManager mInstance;

	private AdManager() {
	}

	public static synchronized AdManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new AdManager();
		}
		return mInstance;
	}

	public void init(String appId, String appSecret, boolean isTestModel) {
	}
}
