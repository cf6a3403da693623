/*
 * Fetches data over HTTP with HttpURLConnection, either as text or as a file saved under external
 * storage through FileUtils. The three-argument downFile first checks for an existing file. It
 * then opens the stream with getInputStreamFormUrl, creates the target directory and lets
 * FileUtils.writeToSDfromInput copy and close the stream, turning each outcome into a status code.
 */
package com.main.ptz.music.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpDownloadUtil {

	/**
	 * @Description: 根据url下载HTML内容
	 * @param urlstr
	 * @return
	 */
	public String downFile(String urlstr) {
		// On any error the text read so far is returned, which is an empty string if nothing was
		// read.
		StringBuffer sb = new StringBuffer();
		String line = null;
		BufferedReader buffer = null;
		try {
			// 创建一个url对象
			URL url = new URL(urlstr);
			// 创建一个http连接
			HttpURLConnection urlConn = (HttpURLConnection) url
					.openConnection();
			// 使用IO流读取数据
			buffer = new BufferedReader(new InputStreamReader(
					urlConn.getInputStream()));
			while ((line = buffer.readLine()) != null) {
				// readLine strips line endings, so each line gets a \n back; the response is
				// decoded with the platform default charset.
				sb.append(line).append("\n");
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (buffer != null) {
					buffer.close();
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * @Description: 根据url下载文件并保存到SD卡上
	 * @param urlstr
	 * @param path
	 * @param fileName
	 * @return -1表示失败，0表示成功，1表示文件已存在
	 */
	public int downFile(String urlstr, String path, String fileName) {
		int state = 0;
		FileUtils fileUtils = new FileUtils();
		// An existing file returns 1 without any network access.
		if (fileUtils.isFileExist(path + fileName)) {
			return 1;
		} else {
			// Null on a bad URL, an error answer or an I/O error: the download failed.
			InputStream inputStream = getInputStreamFormUrl(urlstr);
			if (inputStream == null) {
				return -1;
			}
			// The directory is created before writing because createSDFile does not create parent
			// directories.
			fileUtils.createSDDir(path);
			File resultFile = fileUtils.writeToSDfromInput(path, fileName,
					inputStream);
			if (resultFile == null) {
				return -1;
			}
		}
		// Reached only when the file was written, so this is always 0.
		return state;
	}

	/**
	 * @Description: 通过Url得到InputStream
	 * @param urlstr
	 * @return
	 */
	public InputStream getInputStreamFormUrl(String urlstr) {

		InputStream inputStream = null;
		try {
			URL url = new URL(urlstr);
			HttpURLConnection urlConn = (HttpURLConnection) url
					.openConnection();
			// For HTTP error statuses getInputStream throws IOException, so this stays null; a
			// returned stream belongs to the caller, who must close it.
			inputStream = urlConn.getInputStream();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return inputStream;
	}
}
