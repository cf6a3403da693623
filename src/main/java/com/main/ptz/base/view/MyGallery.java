package com.main.ptz.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 左右滑动控件: a plain Gallery (the guide pages in guide_tour), inflated from XML.
 */
@SuppressWarnings("deprecation")
public class MyGallery extends Gallery {

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
