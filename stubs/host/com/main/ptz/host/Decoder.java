/*
 * Stand-in for the phone's audio decoder: Robolectric's MediaPlayer plays nothing and needs each
 * file's media info. This gives it the file's own duration, read from a WAV (RIFF) header.
 */
package com.main.ptz.host;

import java.io.File;
import java.io.RandomAccessFile;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

public class Decoder {

	public static void install() {
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) ->
				new ShadowMediaPlayer.MediaInfo(
				durationOf(new File((String) ReflectionHelpers.getField(source, "dataSource"))), 0));
	}

	/** Milliseconds of sound in a PCM WAV file: data bytes over the header's byte rate; 0 if unreadable. */
	public static int durationOf(File file) {
		try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
			byte[] head = new byte[44];
			in.readFully(head);
			if (!new String(head, 0, 4, "US-ASCII").equals("RIFF")) {
				return 0;
			}
			long byteRate = (head[28] & 0xff) | (head[29] & 0xff) << 8 | (head[30] & 0xff) << 16
					| (long) (head[31] & 0xff) << 24;
			return byteRate == 0 ? 0 : (int) ((file.length() - 44) * 1000 / byteRate);
		} catch (Exception e) {
			return 0;
		}
	}
}
