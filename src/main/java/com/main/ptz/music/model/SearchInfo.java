/*
 * A plain holder for a search record's name, url and load-finished flag, with getters and setters
 * and no checks.
 */
package com.main.ptz.music.model;

//搜索记录信息模型
public class SearchInfo {
	private String mName;
	private String mUrl;
	private int mIsDownOk;//是否加载完成

	public String getName() {
		return mName;
	}
	public void setName(String name) {
		this.mName = name;
	}
	public String getUrl() {
		return mUrl;
	}
	public void setUrl(String url) {
		this.mUrl = url;
	}
	public int getIsDownOk() {
		return mIsDownOk;
	}
	public void setIsDownOk(int isDownOk) {
		this.mIsDownOk = isDownOk;
	}
}
