package com.main.ptz.base.util;

import com.main.ptz.base.listview.PingYinUtil;

/**
 * 汉字工具类
 */
public class THanzi {

	/**
	 * 汉字转换为拼音首字母: each Chinese character becomes the first letter of its first reading
	 * (lower case), every other character is kept as is. For example "爱你 ab" gives "an ab".
	 * A null string gives "" (an album may be null).
	 */
	public static String getAllFirstLetter(String str) {
		if (str == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (char c : str.toCharArray()) {
			sb.append(PingYinUtil.getPingYin(String.valueOf(c)).charAt(0));
		}
		return sb.toString();
	}
}
