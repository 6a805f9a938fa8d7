// Replacement for the downloader library com.download.library (no registry serves it): it really
// fetches a url over HTTP into the app's cache folder download/, off the main thread, and reports
// to the listener on the main thread.
package com.download.library;

import android.content.Context;

public class DownloadImpl {

	private static DownloadImpl instance;

	Context context;

	public static DownloadImpl getInstance() {
		if (instance == null) {
			instance = new DownloadImpl();
		}
		return instance;
	}

	public DownloadImpl with(Context context) {
		this.context = context.getApplicationContext();
		return this;
	}

	public Extra with(String url) {
		return new Extra(this, url);
	}
}
