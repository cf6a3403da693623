/*
 * Creates files and directories and copies streams under the external storage root. The root path,
 * with a trailing slash, is read once in the constructor. Every name passed in is appended to it,
 * so callers give paths relative to that root.
 */
package com.main.ptz.music.util;

import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
	private String SDPath;

	public FileUtils() {

		SDPath = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/";
	}

	/**
	 * @Description: 在SD卡上创建文件
	 * @param fileName
	 * @return
	 */
	public File createSDFile(String fileName) {
		File file = new File(SDPath + fileName);
		try {
			// Returns the File whether it was newly created, already existed, or failed with an
			// IOException.
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * @Description: 在SD卡上创建目录
	 * @param dirName
	 * @return
	 */
	public File createSDDir(String dirName) {
		File dir = new File(SDPath + dirName);
		// mkdir creates only the last level, so parent directories must already exist; its result
		// is ignored.
		dir.mkdir();
		return dir;
	}

	/**
	 * @Description: 判断SD卡上的文件或文件夹是否存在
	 * @param fileName
	 * @return
	 */
	public boolean isFileExist(String fileName) {
		File file = new File(SDPath + fileName);
		return file.exists();
	}

	/**
	 * @Description: 将一个InputStream里面的数据写入到SD卡中
	 * @param path
	 * @param fileName
	 * @param input
	 * @return
	 */
	public File writeToSDfromInput(String path, String fileName,
			InputStream input) {
		File file = null;
		OutputStream output = null;
		try {
			// path and fileName are joined as they are, so path needs its own trailing slash to
			// name a directory.
			file = createSDFile(path + fileName);
			output = new FileOutputStream(file);
			// Copies in 64-byte chunks until read returns -1.
			byte buffer[] = new byte[64];
			int len;
			while ((len = input.read(buffer)) != -1) {
				output.write(buffer, 0, len);
			}
			output.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			file = null;
		} catch (IOException e) {
			// A download cut off midway leaves no partial file behind.
			e.printStackTrace();
			file.delete();
			file = null;
		} finally {
			try {
				if (output != null) {
					output.close();
				}
				// The input stream is closed here on success and on failure alike, so callers must
				// not reuse it.
				input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Null signals failure to callers such as HttpDownloadUtil.downFile.
		return file;
	}
}
