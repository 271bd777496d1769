/*
 * Starts each upload on a fresh UploadRequestHelper and keeps only the latest, so cancelUpload
 * stops just that one.
 */
package com.iflytek.elpmobile.utils.asynhttp;

import java.io.File;

public class UploadWrapper {

	private UploadRequestHelper mHelper = null;
	public void upload(String url, String srcPath, IUploadRequestCallback callback){
		File file = new File(srcPath);
		mHelper = new UploadRequestHelper();
		mHelper.setUploadFileCallBack(callback);
		mHelper.upload(url, file);

	}
	
	
	public void cancelUpload()
	{
		if(mHelper != null)
			mHelper.cancelUpload();
	}
}
