/*
 * Orders AudioInfo objects by the PingYinUtil form of their titles, compared as plain strings; any
 * other type throws ClassCastException.
 */
package com.main.ptz.base.listview;

import com.main.ptz.music.model.AudioInfo;

import java.util.Comparator;

public class ContactComparator implements Comparator {
	
	@Override
	public int compare(Object obj1, Object obj2) {
		String name1 = ((AudioInfo)obj1).getTitle();
		String name2 = ((AudioInfo)obj2).getTitle();
		
		String str1 = PingYinUtil.getPingYin(name1);
		String str2 = PingYinUtil.getPingYin(name2);
		return str1.compareTo(str2);
	}
	
}
