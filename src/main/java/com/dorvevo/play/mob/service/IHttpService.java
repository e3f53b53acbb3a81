/*
 * Declares the server-backed operations: uploading queued download records, classifying a list of
 * software, and refreshing candidate addresses.
 */
package com.dorvevo.play.mob.service;

import java.util.List;

public interface IHttpService extends IMobService {
	
	public void commitDownloadRecords()throws ServiceException;
	
	public List checkSoftwareListCategory(List list)throws ServiceException;
	
	public void updateCandidateAddressInfo()throws ServiceException;
}
