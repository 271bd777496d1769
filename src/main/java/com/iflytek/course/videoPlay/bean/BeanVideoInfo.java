/*
 * Serializable bean passed from the caller to the player through the videoInfo Intent extra. It
 * holds the title, the watched length in seconds, the cell and user ids and the upload address,
 * with plain getters and setters and no checks. The int length defaults to 0 and the strings
 * default to null.
 */
package com.iflytek.course.videoPlay.bean;

import java.io.Serializable;

/**
 * 视频信息
 */
public class BeanVideoInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 视频标题 */
	private String videoTitle;
	/** 已观看的时长，秒 */
	private int length;
	/**
	 * The tests expect these ids to appear in the progress upload.
	 */
	private String cellId;
	private String userId;
	/** 进度上传地址 */
	private String uploaderUrl;

	public String getVideoTitle() {
		return videoTitle;
	}

	public void setVideoTitle(String videoTitle) {
		this.videoTitle = videoTitle;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public String getCellId() {
		return cellId;
	}

	public void setCellId(String cellId) {
		this.cellId = cellId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUploaderUrl() {
		return uploaderUrl;
	}

	public void setUploaderUrl(String uploaderUrl) {
		this.uploaderUrl = uploaderUrl;
	}
}
