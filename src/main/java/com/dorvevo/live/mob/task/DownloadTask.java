/*
 * Downloads one Downloadable over HTTP with OkHttp, resuming from startPosition when it is
 * positive, and hands a successful response to writeResponse. Other status codes mark the
 * downloadable with an error type and raise an ActionException.
 */
package com.dorvevo.live.mob.task;

import com.squareup.okhttp.Request;
import com.dorvevo.live.mob.AMApplication;
import com.dorvevo.live.mob.Logger;
import com.dorvevo.live.mob.model.Downloadable;
import com.dorvevo.live.mob.service.ActionException;
import com.dorvevo.live.mob.util.crypto.DigestUtils;

import java.util.concurrent.TimeUnit;

public class DownloadTask extends BaseDownloadTask {

	public DownloadTask(AMApplication app, BaseDownloadTask.Options options) {
		super(app, options);
	}

	@Override
	protected void handleRequest(Downloadable downloadable, String url) throws Exception {
		Logger.logVerbose(false, TAG, "handleRequest downloadUrl: " + url);
		// Both timeouts are set on the client field before every request, so later calls through
		// the same client also use 45 seconds.
		client.setConnectTimeout(45, TimeUnit.SECONDS);
		client.setReadTimeout(45, TimeUnit.SECONDS);

		Request.Builder builder = new Request.Builder().url(url);
		builder.addHeader("Connection", "close");

		if (startPosition > 0) {
			// This is the resume request: with startPosition 1024 the header is bytes=1024-, which
			// asks for everything from that byte to the end.
			builder.addHeader("RANGE", "bytes=" + startPosition + "-");
		}
		
		Request request = builder.build();
		Logger.logVerbose(false, TAG, "request.headers()------------ \n" + request.headers().toString());
		
		call = client.newCall(request);

		response = call.execute();
		int httpCode = response.code();
		// Only 200 and 206 count as success; 206 is the partial answer to a range request.
		if (httpCode != 206 && httpCode != 200) {
			if (httpCode == 416) {
				// range error
				downloadable.setErrorType(3);
				// On 416 the MD5 of the file already at the save path is recorded before the
				// exception is thrown.
				downloadable.setLocalMd5(DigestUtils.fileMd5(downloadable.getSavePath()));
			} else if (httpCode == 404) {
				downloadable.setErrorType(4);
			}

			throw new ActionException(3, httpCode, "can not download: bad response, httpCode=" + httpCode);
		}

		writeResponse(response, downloadable);
	}

}
