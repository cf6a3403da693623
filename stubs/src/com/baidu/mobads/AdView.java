// Stand-in for the Baidu ad SDK's AdView, which isn't served by any package registry. It loads no ad:
// it is a small plain grey box marked "广告" where the banner would be.
package com.baidu.mobads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	public AdView(Context context) {
		super(context);
		setText("广告");
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.GRAY);
		setGravity(Gravity.CENTER);
		int padding = (int) (4 * context.getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);
	}
}
