package com.dorvevo.live.mob.task;

import com.dorvevo.live.mob.AMApplication;
import com.dorvevo.live.mob.model.Downloadable;
import com.dorvevo.live.mob.util.net.NetworkChecker;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * Downloads one item to its save path on the calling thread. A file already at the save path is
 * resumed from its length; handleRequest sends the request and writeResponse stores the body.
 */
public abstract class BaseDownloadTask {

	public static final String TAG = BaseDownloadTask.class.getSimpleName();

	/**
	 * Receives the number of bytes at the save path while the body is written.
	 */
	public static abstract class Options {
		protected abstract void onProgress(Downloadable downloadable, int size);
	}

	protected AMApplication app;
	protected Options options;
	protected OkHttpClient client;
	protected Call call;
	protected Response response;
	protected long startPosition;
	private volatile boolean cancelled;

	public BaseDownloadTask(AMApplication app, Options options) {
		this.app = app;
		this.options = options;
	}

	protected abstract void handleRequest(Downloadable downloadable, String url) throws Exception;

	public void download(Downloadable downloadable) throws Exception {
		File file = new File(downloadable.getSavePath());
		startPosition = file.exists() ? file.length() : 0;
		client = NetworkChecker.createHttpClient(app);
		try {
			handleRequest(downloadable, downloadable.getDownloadUrl());
		} finally {
			if (response != null) {
				try {
					response.body().close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * A 206 reply is appended at startPosition, any other reply replaces the file.
	 */
	protected void writeResponse(Response response, Downloadable downloadable) throws IOException {
		File file = new File(downloadable.getSavePath());
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		long position = response.code() == 206 ? startPosition : 0;
		RandomAccessFile out = new RandomAccessFile(file, "rw");
		InputStream input = response.body().byteStream();
		try {
			out.setLength(position);
			out.seek(position);
			byte[] buff = new byte[8192];
			int len;
			while ((len = input.read(buff)) != -1) {
				if (cancelled) {
					throw new IOException("download cancelled: " + downloadable.getDownloadUrl());
				}
				out.write(buff, 0, len);
				position += len;
				if (options != null) {
					options.onProgress(downloadable, (int) position);
				}
			}
		} finally {
			out.close();
			input.close();
		}
	}

	/**
	 * Stops the transfer; the file written so far stays for a later resume.
	 */
	public void cancel() {
		cancelled = true;
		Call running = call;
		if (running != null) {
			running.cancel();
		}
	}

	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * The download result code of a failure: 2 when the storage is full, otherwise 1.
	 */
	public static int resultCodeOf(Exception e) {
		String message = e.getMessage();
		if (e instanceof IOException && message != null
				&& (message.contains("ENOSPC") || message.contains("No space left"))) {
			return 2;
		}
		return 1;
	}
}
