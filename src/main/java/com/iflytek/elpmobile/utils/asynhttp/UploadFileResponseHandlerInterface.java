/*
 * Base for loopj async-http response handlers used for uploads. It keeps the request URI and
 * headers the library hands over, ignores the start, cancel, success, failure and retry notices,
 * and always reports non-synchronous mode. Subclasses must supply whatever
 * ResponseHandlerInterface methods are not overridden here.
 */
package com.iflytek.elpmobile.utils.asynhttp;

import com.loopj.android.http.ResponseHandlerInterface;

import java.net.URI;

import org.apache.http.Header;

/**
 * 文件上传的响应处理基类：保存请求地址和头部，不使用同步模式，其余消息不做处理
 */
public abstract class UploadFileResponseHandlerInterface implements ResponseHandlerInterface {

	private URI mRequestURI = null;
	private Header[] mRequestHeaders = null;

	@Override
	public void sendStartMessage() {
	}

	@Override
	public void sendCancelMessage() {
	}

	@Override
	public void sendSuccessMessage(int statusCode, Header[] headers, byte[] responseBody) {
	}

	@Override
	public void sendFailureMessage(int statusCode, Header[] headers, byte[] responseBody,
			Throwable error) {
	}

	@Override
	public void sendRetryMessage(int retryNo) {
	}

	@Override
	public URI getRequestURI() {
		return mRequestURI;
	}

	@Override
	public Header[] getRequestHeaders() {
		return mRequestHeaders;
	}

	@Override
	public void setRequestURI(URI requestURI) {
		mRequestURI = requestURI;
	}

	@Override
	public void setRequestHeaders(Header[] requestHeaders) {
		mRequestHeaders = requestHeaders;
	}

	/**
	 * The requested mode is ignored, so getUseSynchronousMode keeps returning false.
	 */
	@Override
	public void setUseSynchronousMode(boolean useSynchronousMode) {
	}

	@Override
	public boolean getUseSynchronousMode() {
		return false;
	}
}
