/*
 * Gives activities shared helpers. onCreate sets an RGBA window format and stores the application
 * context, and alert and progress dialogs are built on demand. Alert helpers funnel into
 * showNomalDialog, where the negative button is always added and the others only when a listener
 * is given. One field holds the progress dialog, so showing a new one replaces the old.
 */
package com.main.ptz.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.main.ptz.R;

public abstract class BaseActivity extends Activity{
	
	/**
	 * Application context stored in onCreate and null before it. It is used to inflate views, not
	 * to build dialogs.
	 */
	protected Context mContext;
		
	private final String OK_TXT     = "确定";
	private final String CANCEL_TXT = "取消";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		mContext = getApplicationContext();
		System.gc();
		System.runFinalization();
	}
	@Override
	protected void onResume() {
		super.onResume();
		System.gc();
		System.runFinalization();
	}
	@Override
	protected void onPause() {
		super.onPause();
		System.gc();
		System.runFinalization();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}
	@Override
	public void finish() {
		super.finish();
	}
	
	protected void showOKDialog(String title, String msg){
	    // No OK listener is passed, so no positive button is added. The OK label goes on the
	    // negative button, which falls back to the default dismiss listener, and the back key may
	    // close the dialog.
	    showNomalDialog(true, title, msg, null, null, null, OK_TXT, null, null);
	}
	
	protected void showOKAndCancelDialog(String title, String msg, DialogInterface.OnClickListener okListener){
	    // The back key cannot close this dialog, so the user must pick OK, which runs okListener,
	    // or Cancel, which just dismisses.
	    showNomalDialog(false, title, msg, okListener, OK_TXT, null, CANCEL_TXT, null, null);
	}
	
    protected void showNomalDialog(boolean isBackKeyCancel, String title, String msg,
      final DialogInterface.OnClickListener okListener, String okKeyTxt,
      final DialogInterface.OnClickListener cancelListener, String cancelKeyTxt,
      final DialogInterface.OnClickListener otherKeyListener, String otherKeyTxt){
        // The builder uses the activity rather than mContext because a dialog needs an activity
        // window.
        AlertDialog.Builder bu = new AlertDialog.Builder(this);
        bu.setCancelable(isBackKeyCancel);
        if (!TextUtils.isEmpty(title)){
            bu.setTitle(title);
        }
        bu.setMessage(msg);
        // Without a listener, the positive button and okKeyTxt are dropped.
        if (okListener != null){
        	bu.setPositiveButton(okKeyTxt, okListener);
        }
        bu.setNegativeButton(cancelKeyTxt, (cancelListener == null ? defaultCancelClickListener : cancelListener));
        if (otherKeyListener != null){
        	bu.setNeutralButton(otherKeyTxt, otherKeyListener);
        }
        AlertDialog dlg = bu.create();
        dlg.setCanceledOnTouchOutside(false);//点击空白处不能进行取消
        dlg.show();
  }
	
  protected final DialogInterface.OnClickListener defaultCancelClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (dialog != null){
				dialog.dismiss();
			}
		}
  };
    
    private Dialog mProgressDialog;
	/**
	 * 下载进度条
	 * 
	 * @param msg
	 */
	public void showDownLoadProgress(String msg) {
		if (!isFinishing()) {
			// Closes and clears any previous dialog first so the field never loses track of one
			// that is still open.
			dismissDownLoadProgress();
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.view_myprogressdialog, null);
			mProgressDialog = new Dialog(BaseActivity.this,
					android.R.style.Theme_Translucent_NoTitleBar);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			mProgressDialog.addContentView(view, params);
			mProgressDialog.setCanceledOnTouchOutside(false);
			TextView txt = (TextView) view.findViewById(R.id.message);
			txt.setText(msg);
			// Neither the back key nor an outside touch closes it; only dismissDownLoadProgress
			// does.
			mProgressDialog.setCancelable(false);
			if (!mProgressDialog.isShowing())
				mProgressDialog.show();
		}
	}
	/**
	 * 取消Progress对话框
	 */
	public void dismissDownLoadProgress() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			// Cleared so that repeated dismiss calls do nothing.
			mProgressDialog = null;
		}
	}
}
