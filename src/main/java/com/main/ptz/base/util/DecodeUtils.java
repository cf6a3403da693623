package com.main.ptz.base.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DecodeUtils {
	public static String unicodeDecode(String decodeStr) {
		StringBuffer sb = new StringBuffer();
		String patternStr = "\\\\u[0-9a-f]{4}";// 需要进行匹配的正则表达式
		Pattern pattern = Pattern.compile(patternStr);
		if (decodeStr != null) {
			Matcher matcher = pattern.matcher(decodeStr);
			while (matcher.find()) {
				String unicodeStr = matcher.group();// 获取匹配到的遵循正则表达式的字符串,格式："\u0048"
				char[] chars = unicodeStr.substring(2, 6).toCharArray();
				int resultUnicode = 0;
				for (char _char : chars) {
					resultUnicode = resultUnicode << 4;// 左移四位
					if ('a' <= _char && _char <= 'f') {// 转换小写字母
						resultUnicode += _char - 'a' + 10;
					} else {// 剩余情况就是数字0-9,组装
						resultUnicode += _char - '0';
					}
				}
				// quoteReplacement is needed because a decoded '$' or '\' would otherwise be read
				// as a group reference or escape by appendReplacement.
				matcher.appendReplacement(sb, Matcher.quoteReplacement("" + (char) resultUnicode));
			}
			matcher.appendTail(sb);
		}
		return sb.toString();// 返回解码后的字符串
	}

}
