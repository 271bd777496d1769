/*
 * Posts one file as the multipart field "file" through its own AsyncHttpClient and relays the
 * client's response, progress, failure and finish events to an UploadRequestHandler holding the
 * caller's IUploadRequestCallback. Set the callback before calling upload so the handler has it
 * when events arrive.
 */
package com.iflytek.elpmobile.utils.asynhttp;

import com.iflytek.elpmobile.utils.NetworkUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

public class UploadRequestHelper extends UploadFileResponseHandlerInterface {

	private AsyncHttpClient mClient = null;
	private UploadRequestHandler mHandler = new UploadRequestHandler();

	public UploadRequestHelper() {
		super();
		mClient = new AsyncHttpClient();
	}

	public void setUploadFileCallBack(IUploadRequestCallback uploadFileCallBack) {
		mHandler.setCallback(uploadFileCallBack);
	}

	@Override
	public void sendResponseMessage(HttpResponse response) throws IOException {
		if (mHandler != null)
			mHandler.getResponse(response);
	}

	/**
	 * Multiplies as long so large byte counts can't overflow int; the division stays integral, so
	 * 512 of 2048 bytes gives 51200 / 2048 = 25.
	 */
	@Override
	public void sendProgressMessage(int bytesWritten, int bytesTotalSize) {
		// 上传进度
		float progress = bytesWritten * 100L / bytesTotalSize;
		if (mHandler != null)
			mHandler.onProgress((int) progress);
	}

	@Override
	public void sendFinishMessage() {

		if (mHandler != null)
			mHandler.onFinish();
	}

	/** A request that gets no answer, e.g. a file that can't be read, reaches onFailure with code 0. */
	@Override
	public void sendFailureMessage(int statusCode, Header[] headers, byte[] responseBody,
			Throwable error) {
		if (mHandler != null)
			mHandler.onFailure(statusCode, String.valueOf(error));
	}

	@Override
	public void sendSuccessMessage(int statusCode, Header[] headers,
			byte[] responseBody) {
		super.sendSuccessMessage(statusCode, headers, responseBody);
	}

	public void upload(String url, File file) {
		RequestParams params = new RequestParams();
		 try
         {
			params.put("file",file);
         }
         catch(FileNotFoundException e) {
			e.printStackTrace();
			// A missing file is reported as a failure and nothing is posted.
			sendFailureMessage(0, null, null, e);
			sendFinishMessage();
			return;
         }
		// Passing this object as the response handler makes the client's events come back through
		// the overrides above.
		mClient.post(NetworkUtils.getApplicationContext(), url, params,
				this);

	
	}

	public void cancelUpload() {

		// Cancels every request on this helper's own client, interrupting ones already running;
		// other helpers have separate clients.
		mClient.cancelAllRequests(true);
	}

}
