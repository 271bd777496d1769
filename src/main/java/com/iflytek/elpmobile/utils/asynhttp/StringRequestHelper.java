package com.iflytek.elpmobile.utils.asynhttp;

import com.iflytek.elpmobile.utils.JSONUtils;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.Map;

import org.apache.http.Header;

/**
 * string类型请求帮助类
 *
 */
public class StringRequestHelper extends TextHttpResponseHandler {

	/**
	 * Given the application's main looper, so results are passed on through the main thread's
	 * message queue.
	 */
	private StringRequestHandler mHttpHandler = new StringRequestHandler(
            NetworkUtils.getApplicationContext().getMainLooper());

	/**
	 * Each helper owns its own client.
	 */
	private AsyncHttpClient mClient = new AsyncHttpClient();

	/**
     * 发送失败相应请求
     * @param statusCode 状态码
     * @param headers 头部
     * @param responseString 响应信息
     * @param throwable 异常
     */
	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString,
			Throwable throwable) {
		if(mHttpHandler != null)
			mHttpHandler.onFailure(statusCode, responseString);
	}

	/**
     * 发送成功相应请求
     * @param statusCode 状态码
     * @param headers 头部
     * @param responseString 响应信息
     */
	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		if(mHttpHandler != null)
			mHttpHandler.onSuccess(statusCode, responseString);
	}

	/**
	 * 请求信息，参数为空时使用get，否则使用post
	 * @param url 地址
	 * @param content JSON格式的参数
	 * @param headerKey 未使用
	 * @param headerValue 未使用
	 */
	public void request(String url, String content, String headerKey, String headerValue){
		// A null map from ParseJson means a GET with no parameters; any non-null map, even an
		// empty one, means a POST.
		Map<String, String> map = JSONUtils.ParseJson(content);
		RequestParams params = null;
		if(map != null)
			params = new RequestParams(map);
		
		if(params == null)
			mClient.get(url, null, this);
		else
			mClient.post(url, params, this);

	}

	/**
	 * 设置回调函数
	 * @param iAsyncCallback
	 */
	public void setIAsyncCallBack(IStringRequestCallback iAsyncCallback){
		// This is the handler that onSuccess and onFailure forward to.
		mHttpHandler.setCallback(iAsyncCallback);
	}
}
