/*
 * Receives a string request's result: a status code with the body, or an error code with a
 * message.
 */
package com.iflytek.elpmobile.utils.asynhttp;

/**
 * string类型请求回调
 */
public interface IStringRequestCallback {

	void onSuccess(int code, String data);

	void onFailure(int error, String msg);
}
