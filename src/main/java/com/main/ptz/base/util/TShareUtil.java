package com.main.ptz.base.util;

import android.app.Activity;
import android.content.Intent;

/**
 * 分享工具类: the system share chooser with plain text.
 */
public class TShareUtil {

	/**
	 * 分享: the title is the subject, the text is followed by the link. The image address is not
	 * sent, because the share is plain text.
	 */
	public static void share(Activity activity, String title, String text, String imageUrl, String url) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, text + " " + url);
		activity.startActivity(Intent.createChooser(intent, title));
	}
}
