/*
 * Shows bitmaps in ImageViews from a soft-referenced memory cache keyed by file path. While one
 * background thread decodes the file and posts the result through the Handler, the view shows a
 * default image. loadBitmap starts that thread on first use and queues later requests on it. The
 * cache is guarded by the loader's lock and the task queue by the thread's lock.
 */
package com.main.ptz.base.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class TAsynImageLoader {
	/**
	 * Soft references let the runtime reclaim bitmaps under memory pressure. A cleared entry is
	 * dropped in loadBitmap and decoded again.
	 */
	private HashMap<String, SoftReference<Bitmap>> mImageCache = new HashMap<String, SoftReference<Bitmap>>();
	private LoaderThread mLoaderThread;
	private Handler mHandler;

	public TAsynImageLoader(Handler handler) {
		mHandler = handler;
	}

	public synchronized void loadBitmap(ImageView imageView, Bitmap defaultBitmap) {
		// The view's tag must hold the file path. It is both the cache key and the check that the
		// view still wants this image.
		String path = (String) imageView.getTag();
		if (mImageCache.containsKey(path)) {
			SoftReference<Bitmap> softRef = mImageCache.get(path);
			Bitmap bitmap = softRef.get();
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
				return;
			} else {
				mImageCache.remove(path);
			}
		}
		imageView.setImageBitmap(defaultBitmap);
		if (mLoaderThread == null) {
			mLoaderThread = new LoaderThread(imageView, path);
			mLoaderThread.start();
		} else {
			mLoaderThread.load(imageView, path);
		}
	}

	public synchronized void releaseBitmapCache() {
		if (null != mImageCache) {
			for (Map.Entry<String, SoftReference<Bitmap>> entry : mImageCache
					.entrySet()) {
				SoftReference<Bitmap> softRef = entry.getValue();
				Bitmap bitmap = softRef.get();
				if (bitmap != null) {
					bitmap.recycle();
				}
			}
			mImageCache.clear();
		}
	}

	private class LoaderThread extends Thread {
		/**
		 * Insertion order makes the oldest queued path decode first. Queuing the same path again
		 * replaces its view.
		 */
		LinkedHashMap<String, ImageView> mTaskMap = new LinkedHashMap<String, ImageView>();
		private boolean mIsWait;

		public LoaderThread(ImageView imageView, String path) {
			mTaskMap.put(path, imageView);
		}

		public synchronized void load(ImageView imageView, String path) {
			mTaskMap.remove(imageView);
			mTaskMap.put(path, imageView);
			if (mIsWait) {
				synchronized (this) {
					notify();
				}
			}
		}

		@Override
		public void run() {
			while (mTaskMap.size() > 0) {
				mIsWait = false;
				final String path;
				final ImageView imageView;
				synchronized (this) {
					path = mTaskMap.keySet().iterator().next();
					imageView = mTaskMap.remove(path);
				}
				// This compares references, so the decode only happens if the tag is still the
				// exact String object that was queued. A view re-tagged meanwhile is skipped.
				if (imageView.getTag() == path) {
					final Bitmap bitmap = new TImageUtils().getBitmapFromFile(path, 40,60);
					synchronized (TAsynImageLoader.this) {
						mImageCache.put(path, new SoftReference<Bitmap>(bitmap));
					}
					// The tag is checked again because the view may have been re-tagged during the
					// decode.
					if (path == imageView.getTag()) {
						mHandler.post(new Runnable() {
							public void run() {
								imageView.setImageBitmap(bitmap);
							}
						});
					}
				}
				if (mTaskMap.isEmpty()) {
					try {
						mIsWait = true;
						synchronized (this) {
							// Sleeps until load adds a task and notifies. The loop guards against
							// spurious wakeups.
							while (mTaskMap.isEmpty()) {
								wait();
							}
						}
					} catch (InterruptedException ex) {
						ex.printStackTrace();
					}
				}
			}
		}
	}

}
