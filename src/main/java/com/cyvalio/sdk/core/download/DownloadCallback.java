/*
 * Callbacks through which a download reports progress, cancellation, the finished file, messages,
 * errors and network-type changes.
 */
package com.cyvalio.sdk.core.download;

import java.io.File;

/**
 * 下载监听
 * 
 */
public interface DownloadCallback {

	void onProgress(int length, int total, boolean isMobileNetwork);

	void onCancel();

	void onComplete(File file);

	void onMessage(String msg);

	void onError(Exception e);

	void onStateChanged(boolean isMobileNetwork);

}
