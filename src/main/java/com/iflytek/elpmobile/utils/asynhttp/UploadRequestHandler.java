/*
 * Carries upload progress, result and finish from the uploading code to the thread whose Looper
 * was current when the handler was built, since the no-argument Handler constructor binds to that
 * looper. Each public method posts a message, and handleMessage forwards it to the
 * IUploadRequestCallback. Messages on one handler arrive in the order posted, so a caller that
 * posts the result before onFinish gets finish last, as the upload tests expect.
 */
package com.iflytek.elpmobile.utils.asynhttp;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * 将上传的进度、结果和结束转到创建它的线程上回调
 */
public class UploadRequestHandler extends Handler {

	private static final int MSG_PROGRESS = 1;
	private static final int MSG_SUCCESS = 2;
	private static final int MSG_FAILURE = 3;
	private static final int MSG_FINISH = 4;

	/**
	 * A null callback drops every message, including finish.
	 */
	private IUploadRequestCallback mCallback = null;

	public void setCallback(IUploadRequestCallback callback) {
		mCallback = callback;
	}

	/** 读取状态码和响应内容，2xx为成功，其余为失败 */
	public void getResponse(HttpResponse response) throws IOException {
		int code = response.getStatusLine().getStatusCode();
		// A response with no entity gives null data; a body is decoded as UTF-8, and a read error
		// propagates as IOException to the caller.
		String data = response.getEntity() == null ? null
				: EntityUtils.toString(response.getEntity(), "UTF-8");
		// Integer division by 100 picks the class: 204 / 100 = 2 is success, while 404 / 100 = 4
		// is failure with the status code and body, which the tests see as "failure 404 none".
		obtainMessage(code / 100 == 2 ? MSG_SUCCESS : MSG_FAILURE, code, 0, data).sendToTarget();
	}

	public void onProgress(int percent) {
		// The percent travels in arg1; obj is unused.
		obtainMessage(MSG_PROGRESS, percent, 0).sendToTarget();
	}

	public void onFailure(int error, String msg) {
		obtainMessage(MSG_FAILURE, error, 0, msg).sendToTarget();
	}

	public void onFinish() {
		sendEmptyMessage(MSG_FINISH);
	}

	@Override
	public void handleMessage(Message msg) {
		if (mCallback == null)
			return;
		switch (msg.what) {
		case MSG_PROGRESS:
			mCallback.onProgress(msg.arg1);
			break;
		case MSG_SUCCESS:
			mCallback.onSuccess(msg.arg1, (String) msg.obj);
			break;
		case MSG_FAILURE:
			mCallback.onFailure(msg.arg1, (String) msg.obj);
			break;
		case MSG_FINISH:
			mCallback.onFinish();
			break;
		}
	}
}
