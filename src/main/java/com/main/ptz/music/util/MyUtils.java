/*
 * Static helpers that format track durations, byte sizes and file extensions for display, plus a
 * date check and a dump of a text file to the log. Duration and size arrive as numeric strings,
 * the form AudioInfo stores them in, and Long.valueOf throws NumberFormatException for anything
 * else.
 */
package com.main.ptz.music.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.Calendar;

public class MyUtils {

	public static boolean isShowAD(){
		// Only year, month and day are set, so endCal keeps the current time of day; the result is
		// true once the present instant is later than that.
		Calendar endCal = Calendar.getInstance();
		endCal.set(Calendar.YEAR, 2015);
		endCal.set(Calendar.MONTH, Calendar.MAY);
		endCal.set(Calendar.DAY_OF_MONTH, 16);

		Calendar nowCal = Calendar.getInstance();
		long time1 = nowCal.getTimeInMillis();
		long time2 = endCal.getTimeInMillis();
		if (time1 - time2 > 0)
			return true;
		else
			return false;
	}

	/**
	 * 将毫秒时间转换为分秒
	 * 
	 * @param time
	 *            毫秒时间字符串
	 * @return 返回分秒字符串时间，如5分18秒
	 */
	public static String getMMSSTime(String time) {
		StringBuffer mmSSTime = new StringBuffer();

		// Milliseconds are cut to whole seconds first. For example, "318000" gives 318 s, that is
		// 5 min and 18 sec, returned as "5分18秒"; "65000" gives "1分05秒".
		int min = (int) (Long.valueOf(time) / 1000) / 60;
		int sec = (int) (Long.valueOf(time) / 1000) % 60;

		mmSSTime.append(min).append("分");
		if (sec < 10) {//如果秒数小于10位数分隔符前补0
			mmSSTime.append("0").append(sec);
		} else {
			mmSSTime.append(sec);
		}
		mmSSTime.append("秒");

		return mmSSTime.toString();
	}

	/**
	 * 将字节数转换为B、KB、M
	 * 
	 * @param size
	 *            字节数字符串
	 * @return 返回保留两位小数+KB/M字符串字节数，如18.7KB
	 */
	public static String getSize(String size) {
		StringBuffer mSize = new StringBuffer();

		long Bytes = Long.valueOf(size);
		
		// Under 1024 bytes the raw count is shown, so 1023 gives "1023B". 19149 bytes is 18.70 KB
		// after rounding, shown as "18.7KB", and 2097152 bytes gives "2.0M".
		if(Bytes < 1024)
			mSize.append(Bytes).append("B");
		else{ 
			double KB = (Bytes / 1024.0);
			if(KB < 1024)
				mSize.append(Number2(KB)).append("KB");
			else
				mSize.append(Number2(KB / 1024)).append("M");
		}
		return mSize.toString();
	}

	/**
	 * 将double保留2位小数
	 * 
	 * @param pDouble
	 *            double值
	 */
	public static double Number2(double pDouble) {
		// A BigDecimal built from a double holds its exact binary value, which is then rounded
		// half-up to two decimals; the returned double prints without trailing zeros.
		BigDecimal bd1 = new BigDecimal(pDouble);

		bd1 = bd1.setScale(2, BigDecimal.ROUND_HALF_UP);
		return bd1.doubleValue();
	}
	
	/**
	 * 将url转换成文件类型
	 * @param url
	 * @return 文件类型文本
	 */
	public static String getTypeName(String url ){
		// With no dot, index is -1 and the whole url is returned; "a/song.mp3" gives "mp3".
		int index = url.lastIndexOf(".");
		String  fileType = url.substring(index+1, url.length());
		return fileType;
		
	}
	
	public static void readTxtFile(String filePath){
        try {
                String encoding="UTF-8";
                File file=new File(filePath);
                if(file.isFile() && file.exists()){ //判断文件是否存在
                    InputStreamReader read = new InputStreamReader(
                    new FileInputStream(file),encoding);//考虑到编码格式
                    BufferedReader bufferedReader = new BufferedReader(read);
                    String lineTxt = null;
                    while((lineTxt = bufferedReader.readLine()) != null){
                    	// Each line goes to the error log with an empty tag; a missing or
                    	// non-regular file logs nothing.
                    	Log.e("", lineTxt);
                    }
                    read.close();
        }
        } catch (Exception e) {
        	e.printStackTrace();
        }
	
	}
}
