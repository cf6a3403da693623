/*
 * Orders AudioInfo objects by title, artist or album, chosen by the order type given at
 * construction. Both keys pass through THanzi.getAllFirstLetter and are lowercased, then compared
 * as plain Strings, giving ascending order.
 */
package com.main.ptz.music.util;

import com.main.ptz.base.util.THanzi;
import com.main.ptz.music.model.AudioInfo;
import com.main.ptz.music.constant.MyContant;

import java.util.Comparator;

public class ComparatorOfAudio implements Comparator {
	private int orderType;//排序方案类型

	//将排序方案类型传递给本类
	public ComparatorOfAudio(int _orderType) {
		orderType = _orderType;
	}

	@Override
	public int compare(Object arg0, Object arg1) {
		AudioInfo i = (AudioInfo) arg0;
		AudioInfo j = (AudioInfo) arg1;
		String toCompare1 = "";
		String toCompare2 = "";
		// An order type outside these three cases leaves both keys as empty strings.
		switch (orderType) {//根据排序方案类型给两个比较值赋值
		case MyContant.ORDERTYPE.TITLE:
			toCompare1 = THanzi.getAllFirstLetter(i.getTitle()).toUpperCase();
			toCompare2 = THanzi.getAllFirstLetter(j.getTitle()).toUpperCase();
			break;
		case MyContant.ORDERTYPE.ARTIST:
			toCompare1 = i.getArtist();
			toCompare2 = j.getArtist();
			break;
		case MyContant.ORDERTYPE.ALBUM:
			toCompare1 = i.getAlbum();
			toCompare2 = j.getAlbum();
			break;
		}
		toCompare1 = THanzi.getAllFirstLetter(toCompare1);
		toCompare2 = THanzi.getAllFirstLetter(toCompare2);
		// Lowercasing both keys makes the comparison ignore letter case.
		toCompare1 = toCompare1.toLowerCase();
		toCompare2 = toCompare2.toLowerCase();
		return toCompare1.compareTo(toCompare2);// 前一个大于后一个返回正数 等于返回0 小于返回负数 从小到大排序
	}
}
