/*
 * Lists the device's audio tracks by querying the external MediaStore audio table and turning each
 * row whose file still exists into an AudioInfo. The Context given to the constructor supplies the
 * ContentResolver, and getAllAudioList runs a fresh query on every call.
 */
package com.main.ptz.music.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Audio.Media;

import com.main.ptz.music.model.AudioInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AudioFileUtil {
    public static String          abc=           "xbf1976423dl";
	private Context mContext;

	public AudioFileUtil(Context mContext) {
		this.mContext = mContext;
	}

	// 全部音频文件
	public List<AudioInfo> getAllAudioList() {
		List<AudioInfo> audioList = new ArrayList<AudioInfo>();

		ContentResolver cr = mContext.getContentResolver();
		Uri AUDIO_URI = Media.EXTERNAL_CONTENT_URI;
		// The cursor column indexes 0 to 6 used below follow the order of this array.
		String[] columns = new String[] { Media.TITLE, Media.ARTIST,
				Media.DATA, Media.DURATION, Media.ALBUM, Media.MIME_TYPE,
				Media.SIZE,Media._ID};

		// Keeps only tracks longer than 10000 ms and sorts them by title; a null cursor leaves the
		// returned list empty.
		Cursor cursor = cr.query(AUDIO_URI, columns, Media.DURATION + ">?",
				new String[] { "10000" }, Media.TITLE);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String url = cursor.getString(2);
				File file=new File(url);
				File delFile=new File(file.getAbsolutePath());
				// Rows whose DATA path no longer exists on disk are skipped.
				if ( delFile.exists()){
					AudioInfo audioInfo = new AudioInfo();
					audioInfo.setTitle(cursor.getString(0));
					audioInfo.setArtist(cursor.getString(1));
					audioInfo.setUrl(cursor.getString(2));
					audioInfo.setDuration(cursor.getString(3));
					audioInfo.setAlbum(cursor.getString(4));
					audioInfo.setMimeType(cursor.getString(5));
					audioInfo.setSize(cursor.getString(6));
					// New entries start as not loved, with empty favorites.
					audioInfo.setIsLove(0);
					audioInfo.setFavorites("");
					audioList.add(audioInfo);
				}
			}
			cursor.close();
		}

		return audioList;

	}

}
