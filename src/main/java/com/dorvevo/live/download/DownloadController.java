/*
 * Operations to start, cancel and retry a platform download and to query its system status by id.
 */
package com.dorvevo.live.download;

import com.dorvevo.live.model.PlatformDownloadInfo;

public interface DownloadController {
	public int getStatus(long downloadId);

	public void download(PlatformDownloadInfo downloadInfo);

	public void cancel(PlatformDownloadInfo downloadInfo);

	public void retry(PlatformDownloadInfo downloadInfo);
}
