// Stand-in for the Baidu ad SDK's BaiduManager, which isn't served by any package registry. It does nothing.
package com.baidu.mobads;

import android.content.Context;

public class BaiduManager {

	public static void init(Context context) {
	}
}
