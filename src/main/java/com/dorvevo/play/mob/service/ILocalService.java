/*
 * Declares the device-side operations: classifying one installed package, listing installed
 * software with optional name, category and security details, and queuing a download record.
 */
package com.dorvevo.play.mob.service;

import com.dorvevo.play.mob.model.DownloadInfo;
import com.dorvevo.play.mob.model.SoftwareCategory;
import com.dorvevo.play.mob.model.SoftwareInfo;

import java.util.List;

public interface ILocalService extends IMobService{
	
	public SoftwareCategory checkSoftwareCategory(SoftwareInfo softwareInfo) throws ServiceException;
	
	public List initInstalledSoftware(boolean all, boolean b_name, boolean b_category, boolean b_secure);

	public void recordDownloadInfo(DownloadInfo downloadInfo);

}
