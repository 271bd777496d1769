/*
 * Moves a string request's result onto the thread of the Looper given to the constructor.
 * onSuccess and onFailure can be called from any thread; each posts a message, and handleMessage
 * then calls the callback on the looper's thread.
 */
package com.iflytek.elpmobile.utils.asynhttp;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 将请求结果转到给定Looper的线程上回调
 */
public class StringRequestHandler extends Handler {

	private static final int MSG_SUCCESS = 1;
	private static final int MSG_FAILURE = 2;

	/**
	 * The callback is read when the message is delivered, so one set after a post still receives
	 * it; a null callback drops the message.
	 */
	private IStringRequestCallback mCallback = null;

	public StringRequestHandler(Looper looper) {
		super(looper);
	}

	public void setCallback(IStringRequestCallback callback) {
		mCallback = callback;
	}

	public void onSuccess(int code, String data) {
		// The code travels in arg1 and the text in obj; arg2 is unused.
		obtainMessage(MSG_SUCCESS, code, 0, data).sendToTarget();
	}

	public void onFailure(int error, String msg) {
		obtainMessage(MSG_FAILURE, error, 0, msg).sendToTarget();
	}

	@Override
	public void handleMessage(Message msg) {
		if (mCallback == null)
			return;
		if (msg.what == MSG_SUCCESS)
			mCallback.onSuccess(msg.arg1, (String) msg.obj);
		else
			mCallback.onFailure(msg.arg1, (String) msg.obj);
	}
}
