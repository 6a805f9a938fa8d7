// Replacement for the downloader library (see DownloadImpl.java): one download, from enqueue to
// its result.
package com.download.library;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Extra {

	private final DownloadImpl downloader;
	private final String url;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	Extra(DownloadImpl downloader, String url) {
		this.downloader = downloader;
		this.url = url;
	}

	public void enqueue(final DownloadListenerAdapter listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				download(listener);
			}
		}, "download").start();
	}

	private void download(final DownloadListenerAdapter listener) {
		final long started = SystemClock.elapsedRealtime();
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try {
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					throw new IOException("HTTP " + connection.getResponseCode() + " " + url);
				}
				final long length = connection.getContentLengthLong();
				final String mimetype = connection.getContentType();
				final String disposition = connection.getHeaderField("Content-Disposition");
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onStart(url, null, disposition, mimetype, length, Extra.this);
					}
				});
				File dir = new File(downloader.context.getCacheDir(), "download");
				dir.mkdirs();
				final File file = new File(dir, Uri.parse(url).getLastPathSegment());
				long downloaded = 0;
				long reported = started;
				try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
					byte[] buffer = new byte[8192];
					int read;
					while ((read = in.read(buffer)) != -1) {
						out.write(buffer, 0, read);
						downloaded += read;
						long now = SystemClock.elapsedRealtime();
						// At most every half second, and once at the end below.
						if (now - reported >= 500) {
							reported = now;
							progress(listener, downloaded, length, now - started);
						}
					}
				}
				progress(listener, downloaded, length, SystemClock.elapsedRealtime() - started);
				result(listener, null, Uri.fromFile(file));
			} finally {
				connection.disconnect();
			}
		} catch (final IOException e) {
			result(listener, e, null);
		}
	}

	private void progress(final DownloadListenerAdapter listener, final long downloaded, final long length, final long usedTime) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onProgress(url, downloaded, length, usedTime);
			}
		});
	}

	private void result(final DownloadListenerAdapter listener, final Throwable throwable, final Uri path) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onResult(throwable, path, url, Extra.this);
			}
		});
	}
}
