/*
 * Receives upload progress, then the result, then a final finish call, as posted by
 * UploadRequestHandler.
 */
package com.iflytek.elpmobile.utils.asynhttp;

/**
 * 文件上传回调
 */
public interface IUploadRequestCallback {

	/** 上传进度，百分比 */
	void onProgress(int percent);

	void onSuccess(int code, String data);

	void onFailure(int error, String msg);

	void onFinish();
}
