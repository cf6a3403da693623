/*
 * Writes silent WAV files for the tests: a 44-byte little-endian PCM header, then one zero byte
 * per sample.
 */
package com.main.ptz;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Test songs: silent 8 kHz mono 8-bit WAV files named "Artist - Title.wav". */
public class Songs {

	public static File wav(File folder, String name, int seconds) throws IOException {
		// There are 8000 one-byte samples a second, so 12 s gives 96000 data bytes and a RIFF size
		// of 36 + 96000 = 96036.
		int n = 8000 * seconds;
		ByteBuffer head = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
		head.put("RIFF".getBytes()).putInt(36 + n).put("WAVEfmt ".getBytes()).putInt(16)
				.putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000)
				.putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(n);
		File file = new File(folder, name + ".wav");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(head.array());
			out.write(new byte[n]);
		}
		return file;
	}
}
