/*
 * Empty defaults for four callbacks, leaving subclasses to implement only onProgress and
 * onComplete.
 */
package com.cyvalio.sdk.core.download;

/**
 * 下载回调适配器
 * 
 */
public abstract class DownloadCallbackAdapter implements DownloadCallback {

	@Override
	public void onCancel() {
	}

	@Override
	public void onError(Exception e) {
	}

	@Override
	public void onMessage(String msg) {
	}

	@Override
	public void onStateChanged(boolean isMobileNetwork) {
	}

}
