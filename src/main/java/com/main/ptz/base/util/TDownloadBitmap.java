/*
 * Loads one image into an ImageView. It first tries a file in the app cache directory named after
 * the URL's last path segment. If that file is absent, it downloads the image over HTTP on an
 * AsyncTask. A successful download is decoded and written to that file, and the file's absolute
 * path is appended to a separator-joined list in preferences, which deletImageFile later walks.
 * Both paths report to the optional Handler with DOWNLOAD_OK or DOWNLOAD_NG. downloadBitmap is
 * called on the UI thread, since it may set the image directly and it starts an AsyncTask.
 */
package com.main.ptz.base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 图片下载类
 */
public class TDownloadBitmap {
    /**
     * These are sent as Message.what. DOWNLOAD_OK means an image was shown; DOWNLOAD_NG means
     * neither the file nor the download gave a bitmap.
     */
    public static final int DOWNLOAD_OK = 0x00;
    public static final int DOWNLOAD_NG = 0x01;

    private Context mContext;
    private ImageView mImageView;
    private String mUrl;
    private String mImagePath;
    /**
     * When true, the view is hidden during the download. onPostExecute shows it again only on
     * success.
     */
    private boolean mIsDissmiss;
    private Handler mHandler;

    /**
     * Each stored path is followed by this separator, so the list string always ends with one.
     */
    private final static String FG = "!#!";
    private static final String IMAGEFILE_KEY = "imagefile_key";

    public TDownloadBitmap(Context context, ImageView imageView, String imageUrl, boolean isDismiss, Handler handler) {
        mContext = context;
        mImageView = imageView;
        mUrl = imageUrl;
        // For a URL ending in img/a.png the file is cacheDir/a.png. Two URLs that end in the same
        // name therefore share one cache file.
        mImagePath = mContext.getCacheDir() + File.separator + getFileNameFromUrl(mUrl);
        mIsDissmiss = isDismiss;
        mHandler = handler;
    }


    public void downloadBitmap() {
        File file = new File(mImagePath);
        // A cached file that exists but cannot be decoded is reported as DOWNLOAD_NG and is not
        // downloaded again.
        if (file.exists()) {
            try {
                Bitmap bmp = getBitmapFromFile(mImagePath);
                if (bmp == null) {
                    // Throwing sends a decode failure to the same catch block that reports
                    // DOWNLOAD_NG.
                    throw new IOException("cannot decode " + mImagePath);
                }
                mImageView.setImageBitmap(bmp);
                if (mHandler != null) {
                    Message msg = new Message();
                    msg.what = DOWNLOAD_OK;
                    mHandler.sendMessage(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (mHandler != null) {
                    Message msg = new Message();
                    msg.what = DOWNLOAD_NG;
                    mHandler.sendMessage(msg);
                }
            }
        } else {
            new DownLoadImageTask().execute(mUrl);
        }
    }

    /**
     * get the file name from the remote uri
     *
     * @param uri the remote uri
     * @return the part after the last "/", or "" for an empty uri
     */
    private String getFileNameFromUrl(String uri) {
        // A uri without "/" gives index -1, so the whole uri is returned. A uri ending in "/"
        // yields an empty name.
        return (TextUtils.isEmpty(uri) ? "" : uri.substring(uri.lastIndexOf("/") + 1));
    }


    private class DownLoadImageTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mIsDissmiss) {
                mImageView.setVisibility(View.GONE);
            }
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bmp = null;
            InputStream inputStream = null;
            HttpURLConnection conn = null;
            try {
                URL imageUrl = new URL(mUrl);
                conn = (HttpURLConnection) imageUrl.openConnection();
                conn.setDoInput(true);
                conn.setConnectTimeout(5 * 1000);
                conn.connect();
                InputStream is = conn.getInputStream();
                BufferedInputStream bis = new BufferedInputStream(is);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] b = new byte[1024];
                int len = 0;
                // The whole body is buffered in memory in 1024-byte chunks, so the same bytes can
                // be both decoded and saved.
                while ((len = bis.read(b, 0, 1024)) != -1) {
                    baos.write(b, 0, len);
                    baos.flush();
                }
                byte[] bytes = baos.toByteArray();
                bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                bis.close();
                conn.disconnect();
                // Data that cannot be decoded is neither saved nor recorded, so the next call
                // downloads it again.
                if (bmp == null) {
                    return null;
                }

                File file = new File(mImagePath);
                // The original bytes are written rather than a re-encoded bitmap, so later reads
                // decode the same data.
                try (FileOutputStream fout = new FileOutputStream(file)) {
                    fout.write(bytes);
                }

                if (file != null) {
                    // Paths are appended without checking for duplicates, so a file downloaded
                    // twice is listed twice.
                    String files = TPrefUtils.getString(
                            mContext, IMAGEFILE_KEY,
                            "");
                    files += file.getAbsolutePath() + FG;
                    TPrefUtils.writeString(mContext,
                            IMAGEFILE_KEY, files);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Also runs on failure paths, so the connection is released when connecting or
                // reading throws.
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return bmp;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Runs on the UI thread, so the view can be updated here.
            if (result != null) {
                mImageView.setVisibility(View.VISIBLE);
                mImageView.setImageBitmap(result);
                if (mHandler != null) {
                    Message msg = new Message();
                    msg.what = DOWNLOAD_OK;
                    mHandler.sendMessage(msg);
                }
            } else {
                if (mHandler != null) {
                    Message msg = new Message();
                    msg.what = DOWNLOAD_NG;
                    mHandler.sendMessage(msg);
                }
            }
            super.onPostExecute(result);
        }
    }


    private Bitmap getBitmapFromFile(String fileName) {
        Bitmap bitmap = null;
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 uses two bytes per pixel instead of four, which halves memory but drops alpha.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        bitmap = BitmapFactory.decodeFile(fileName, opt);
        return bitmap;
    }

    /**
     * 删除缓存的图片文件
     */
    public static void deletImageFile(Context context) {
        String fileName = TPrefUtils.getString(context,
                IMAGEFILE_KEY, "");
        // split takes a regex, and "!#!" holds no special characters, so it matches literally. The
        // trailing empty element left by the final separator is dropped.
        String[] files = fileName.split(FG);
        for (String str : files) {
            File f = new File(str);
            if (f.exists()) {
                f.delete();
                // The stored list is cleared once the first existing file is deleted. The loop
                // still goes on to delete the remaining files in this call.
                TPrefUtils.writeString(context,
                        IMAGEFILE_KEY, "");
            }
        }
    }
}
