/*
 * Sends the player's watch-progress report. A lazily created single instance builds a JSON body of
 * cellId, userId and length, and posts it to the given url through a new StringRequestHelper whose
 * callback receives the answer.
 */
package com.iflytek.playvideo.util;

import com.iflytek.elpmobile.utils.asynhttp.IStringRequestCallback;
import com.iflytek.elpmobile.utils.asynhttp.StringRequestHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 播放器的网络请求
 */
public class HttpHelper {

	private static HttpHelper mInstance = null;

	/**
	 * synchronized so that concurrent first calls cannot create two instances.
	 */
	public static synchronized HttpHelper getInstance() {
		if (mInstance == null)
			mInstance = new HttpHelper();
		return mInstance;
	}

	/**
	 * 上传观看进度
	 * @param length 播放位置，毫秒；以秒上传
	 * @param cellId 视频id
	 * @param userId 用户id
	 * @param url 上传地址
	 * @param callback 回调
	 */
	public void uploadeProgress(int length, String cellId, String userId, String url,
			IStringRequestCallback callback) {
		JSONObject content = new JSONObject();
		try {
			content.put("cellId", cellId);
			content.put("userId", userId);
			// Integer division drops the milliseconds: 12500 becomes 12.
			content.put("length", length / 1000);
		} catch (JSONException e) {
			// The error is only logged; the request is still sent with whatever fields were put
			// before it.
			e.printStackTrace();
		}
		StringRequestHelper helper = new StringRequestHelper();
		helper.setIAsyncCallBack(callback);
		helper.request(url, content.toString(), null, null);
	}
}
