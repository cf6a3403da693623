/*
 * Activity base that runs the base onCreate, then keeps the Application, cast to MyApplication, in
 * mApplication for subclasses.
 */
package com.main.ptz.music;

import android.os.Bundle;

import com.main.ptz.base.BaseActivity;

/**
 * 所有Activity的基类
 */
public class MyActivity extends BaseActivity
{
	public MyApplication mApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mApplication = (MyApplication) getApplication();
	}
}
