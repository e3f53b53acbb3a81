package com.dorvevo.live.mob.task;

import com.a.a.v;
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
		client.a(45, TimeUnit.SECONDS);
		client.b(45, TimeUnit.SECONDS);

		v.a_2 builder = new v.a_2().a(url);
		builder.b("Connection", "close");

		// Resume from startPosition, e.g. 1024 sends "bytes=1024-". At 0 the whole file is
		// requested.
		if (startPosition > 0) {
			builder.b("RANGE", "bytes=" + startPosition + "-");
		}
		
		v request = builder.a();
		Logger.logVerbose(false, TAG, "request.headers()------------ \n" + request.e().toString());
		
		call = client.a(request);

		response = call.a();
		int httpCode = response.c();
		// Both 206 and 200 are accepted. Any other status throws ActionException carrying code 3
		// and the HTTP status.
		if (httpCode != 206 && httpCode != 200) {
			if (httpCode == 416) {
				// range error
				downloadable.setErrorType(3);
				// On 416, errorType 3 is set and the MD5 of the file at the save path is recorded
				// before throwing.
				downloadable.setLocalMd5(DigestUtils.fileMd5(downloadable.getSavePath()));
			} else if (httpCode == 404) {
				// Statuses other than 416 and 404 leave errorType unchanged.
				downloadable.setErrorType(4);
			}

			throw new ActionException(3, httpCode, "can not download: bad response, httpCode=" + httpCode);
		}

		writeResponse(response, downloadable);
	}

}
