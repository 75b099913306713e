/*
 * Carries what the player needs for one video: a title, the video and thumbnail addresses, a start
 * position in milliseconds, and whether the file is a cached local copy. Because it is
 * Serializable, it can be passed in an Intent or Bundle.
 */
package com.talsavo.bean;

import java.io.Serializable;

/**
 * 播放器视频信息
 */
public class DefaultVideoInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/* 标题 */
	private String title;
	/* 视频地址 */
	private String videoUrl;
	/* 缩略图地址 */
	private String pictureUrl;
	/* 播放位置（毫秒） */
	private long position;
	/* 是否为已缓存的本地视频 */
	private boolean cachedVideo;

	public DefaultVideoInfo(String title, String videoUrl, String pictureUrl, long position, boolean cachedVideo) {
		this.title = title;
		this.videoUrl = videoUrl;
		this.pictureUrl = pictureUrl;
		this.position = position;
		this.cachedVideo = cachedVideo;
	}

	public String getTitle() {
		return title;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	public long getPosition() {
		return position;
	}

	/**
	 * Only the position can change after construction, so playback progress can be written back
	 * into the same object.
	 */
	public void setPosition(long position) {
		this.position = position;
	}

	public boolean isCachedVideo() {
		return cachedVideo;
	}
}
