// Replacement for the downloader library (see DownloadImpl.java): the listener of a download,
// with nothing to do by default.
package com.download.library;

import android.net.Uri;

public class DownloadListenerAdapter {

	public void onStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength, Extra extra) {
	}

	public void onProgress(String url, long downloaded, long length, long usedTime) {
	}

	/**
	 * throwable is null on success, and path is then the downloaded file.
	 */
	public boolean onResult(Throwable throwable, Uri path, String url, Extra extra) {
		return false;
	}
}
