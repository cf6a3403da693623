/*
 * Searches a remote music service for one song by title and artist, shows the result, and on
 * request downloads it as an mp3 to external storage and adds it to the audio database. Search and
 * download each run in an AsyncTask behind a progress dialog. SearchTask leaves the resolved link
 * in mDownLoadUrl, which DownLoadTast then uses, so the download button is shown only after a
 * search that produced a non-empty link. Each text field has a watcher that shows its clear icon
 * only while the field holds text.
 */
package com.main.ptz.music.activity;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.main.ptz.R;
import com.main.ptz.base.util.TPrefUtils;
import com.main.ptz.base.view.MyButton;
import com.main.ptz.music.MyActivity;
import com.main.ptz.music.db.AudioDBManager;
import com.main.ptz.music.model.AudioInfo;
import com.main.ptz.music.util.HttpDownloadUtil;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.io.File;

public class SearchActivity extends MyActivity {

	private TextView mBackButton;
	private EditText mGeMingEditText;
	private EditText mGeShouEditText;
	private MyButton mSearchButton;
	private TextView mSearchResultTextView;
	private MyButton mDownLoadButton;
	private ImageView mGeShouDeletButton;
	private ImageView mGeMingDeletButton;
	/**
	 * Resolved download link; it is cleared at the start of each search, and an empty value means
	 * nothing usable was found.
	 */
	private String mDownLoadUrl;
	/**
	 * Set to true after a successful download and database insert; nothing in this class clears
	 * it.
	 */
	public static boolean mIsDownLoad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		// Same skin lookup as the skin picker: the stored value, 1 to 8, selects bg[id - 1].
		int id = TPrefUtils.getInt(mContext, "facestyle_key", 1);
		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.main_layout);
		int bg[] = new int[] { R.drawable.mainbg01, R.drawable.mainbg02,
				R.drawable.mainbg03, R.drawable.mainbg04, R.drawable.mainbg05,
				R.drawable.mainbg06, R.drawable.mainbg07, R.drawable.mainbg08 };
		mainLayout.setBackgroundResource(bg[id - 1]);
		mBackButton = (TextView) findViewById(R.id.back_button);
		mBackButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.left_in, R.anim.right_out);
			}
		});
		mGeShouEditText = (EditText) findViewById(R.id.geshou_edittext);
		mGeMingEditText = (EditText) findViewById(R.id.geqv_edittext);
		mGeShouDeletButton = (ImageView) findViewById(R.id.delete_geshou_button);
		mGeMingDeletButton = (ImageView) findViewById(R.id.delete_geqv_button);

		mSearchButton = (MyButton) findViewById(R.id.search_button);
		mSearchResultTextView = (TextView) findViewById(R.id.search_result_textview);
		mDownLoadButton = (MyButton) findViewById(R.id.download_button);
		mGeShouDeletButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Setting empty text also fires this field's watcher, which hides the icon for
				// empty text as well.
				mGeShouEditText.setText("");
				mGeShouDeletButton.setVisibility(View.GONE);
			}
		});
		mGeMingDeletButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mGeMingEditText.setText("");
				mGeMingDeletButton.setVisibility(View.GONE);
			}
		});
		mGeShouEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// The icon appears as soon as the first character is typed and disappears when the
				// last one is deleted.
				if (!TextUtils.isEmpty(mGeShouEditText.getText().toString())) {
					mGeShouDeletButton.setVisibility(View.VISIBLE);
				} else {
					mGeShouDeletButton.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		mGeMingEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				if (!TextUtils.isEmpty(mGeMingEditText.getText().toString())) {
					mGeMingDeletButton.setVisibility(View.VISIBLE);
				} else {
					mGeMingDeletButton.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mSearchButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The title is checked before the artist, so when both are empty only the title
				// message appears; a search needs both fields filled.
				if (TextUtils.isEmpty(mGeMingEditText.getText().toString())) {
					mApplication.showToast("歌曲名不能为空");
				} else if (TextUtils.isEmpty(mGeShouEditText.getText()
						.toString())) {
					mApplication.showToast("歌手名不能为空");
				} else {
					new SearchTask().execute();
				}
			}
		});
		mDownLoadButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hiding the button and the result line means downloading again needs a new
				// successful search, which shows the button once more.
				mDownLoadButton.setVisibility(View.GONE);
				mSearchResultTextView.setVisibility(View.GONE);

				new DownLoadTast().execute();
			}
		});
	}

	class SearchTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDownLoadProgress("歌曲搜索中...");
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Clearing the link first means a non-200 status or an exception leaves it empty, and
			// onPostExecute then reports that nothing was found.
			mDownLoadUrl = "";
			String title = mGeMingEditText.getText().toString();
			String artist = mGeShouEditText.getText().toString();

			// Title and artist are each URI-encoded, then joined by "$$" with "$$$" at the end;
			// count=1 asks for a single result.
			String mSearchUrl = "http://box.zhangmen.baidu.com/x?op=12&count=1&title="
					+ Uri.encode(title) + "$$" + Uri.encode(artist) + "$$$";
			HttpGet httpGet = new HttpGet(mSearchUrl);

			try {
				DefaultHttpClient client = new DefaultHttpClient();
				HttpResponse response = client.execute(httpGet);
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					HttpEntity entity = response.getEntity();
					String string = EntityUtils.toString(entity, "UTF-8");
					// The download link is the host part up to "music/" plus the CDATA text that follows
					int start = string.indexOf("http");
					// start is the first "http", and end is the first slash after the first
					// "music". For text like "…http:H/music/12/…CDATA[song.mp3]…", head is
					// "http:H/music/" and foot is "song.mp3". If a missing marker yields an index
					// out of range, substring throws and the catch clears the link.
					int end = string.indexOf("/",
							string.indexOf("music") + "music".length());
					String head = string.substring(start, end + 1);
					int footStart = string.indexOf("CDATA[", end) + "CDATA[".length();
					int footEnd = string.indexOf("]", footStart);
					String foot = string.substring(footStart, footEnd);
					mDownLoadUrl = head + foot;
					return null;
				}
			} catch (Exception e) {
				mDownLoadUrl = "";
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			dismissDownLoadProgress();
			// An empty link shows the no-match message and keeps the download button hidden;
			// otherwise the line shows "title - artist" taken from the fields, and downloading
			// becomes available.
			if (TextUtils.isEmpty(mDownLoadUrl)) {
				mDownLoadButton.setVisibility(View.GONE);
				mSearchResultTextView.setVisibility(View.VISIBLE);
				mSearchResultTextView.setText("没有找到相关歌曲");
			} else {
				mDownLoadButton.setVisibility(View.VISIBLE);
				mSearchResultTextView.setVisibility(View.VISIBLE);
				mSearchResultTextView.setText(mGeMingEditText.getText()
						.toString()
						+ " - "
						+ mGeShouEditText.getText().toString());
			}
		}
	}

	class DownLoadTast extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDownLoadProgress("歌曲下载中...");
		}

		@Override
		protected String doInBackground(Void... arg0) {
			HttpDownloadUtil mHttpDownloadUtil = new HttpDownloadUtil();
			// The file is saved in the ptzmusic folder as the title plus ".mp3"; a return value of
			// 0 counts as success and any other value as failure.
			int result = mHttpDownloadUtil.downFile(mDownLoadUrl, "/ptzmusic/",
					mGeMingEditText.getText().toString() + ".mp3");
			if (result == 0) {
				return "下载成功";
			}
			return "下载失败";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The returned string serves both as the success test and as the toast text shown
			// below.
			if (result.equals("下载成功")) {
				AudioInfo info = new AudioInfo();
				info.setArtist(mGeShouEditText.getText().toString());
				info.setTitle(mGeMingEditText.getText().toString());
				info.setDuration("5000");
				info.setIsLove(0);
				// This rebuilds the location given to downFile from the same title, so the record
				// points at the saved file; File.length gives its size in bytes, or 0 if the file
				// is absent.
				info.setUrl(Environment.getExternalStorageDirectory()
						+ "/ptzmusic/" + mGeMingEditText.getText().toString()
						+ ".mp3");
				info.setAlbum(" ");
				info.setMimeType("mp3");
				info.setSize(String.valueOf(new File(info.getUrl()).length()));
				info.setFavorites(" ");
				AudioDBManager dbManager = new AudioDBManager(mContext);
				dbManager.insertData(info);
				mIsDownLoad = true;
				// Clearing the title also hides its clear icon through the watcher.
				mGeMingEditText.setText("");
			}
			dismissDownLoadProgress();
			mApplication.showToast(result);
		}
	}
}
