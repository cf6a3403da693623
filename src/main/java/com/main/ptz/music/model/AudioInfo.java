/*
 * Serializable value holder for one audio track, filled by AudioFileUtil and ordered by
 * ComparatorOfAudio. Every value, including duration and size, is kept as a String.
 */
package com.main.ptz.music.model;

import java.io.Serializable;

//音频对象信息模型
public class AudioInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String mTitle;
	private String mArtist;
	private String mUrl;
	private String mDuration;
	private String mAlbum;
	private String mMimeType;
	private String mSize;
	private String mFavorites;//是否是已收藏的音频
	private int mIsLove;

	public String getTitle() {
		return mTitle;
	}
	public void setTitle(String title) {
        // The title, artist, url and duration setters turn null into an empty string, so those
        // getters return null only before their setter is first called.
        if(title == null)
            this.mTitle = "";
        else
		    this.mTitle = title;
	}
	public String getArtist() {
		return mArtist;
	}
	public void setArtist(String artist) {
        if(artist == null)
            this.mArtist = "";
        else
		    this.mArtist = artist;
	}
	public String getUrl() {
		return mUrl;
	}
	public void setUrl(String url) {
        if(url == null)
            this.mUrl = "";
        else
		    this.mUrl = url;
	}
	public String getDuration() {
		return mDuration;
	}
	public void setDuration(String duration) {
        if(duration == null)
            this.mDuration = "";
        else
		    this.mDuration = duration;
	}
	public void setAlbum(String album) {
		// Album, mime type, size and favorites are stored as given, so their getters can return
		// null.
		mAlbum = album;
	}
	public String getAlbum() {
		return mAlbum;
	}
	public void setMimeType(String mimeType) {
		mMimeType = mimeType;
	}
	public String getMimeType() {
		return mMimeType;
	}
	public void setSize(String size) {
		mSize = size;
	}
	public String getSize() {
		return mSize;
	}
	public void setIsLove(int isLove) {
		mIsLove = isLove;
	}
	/**
	 * Boxes the stored int, which is 0 until setIsLove is called.
	 */
	public Integer getIsLove() {
		return mIsLove;
	}
	public void setFavorites(String favorites) {
		mFavorites = favorites;
	}

	public String getFavorites() {
		return mFavorites;
	}
}
