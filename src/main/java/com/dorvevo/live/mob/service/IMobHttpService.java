/*
 * Contract for the networked service: client update checks, refreshing candidate addresses and
 * listing applicable patches, each able to fail with ActionException.
 */
package com.dorvevo.live.mob.service;

import com.dorvevo.live.mob.model.ClientUpdateInfo;
import com.dorvevo.live.mob.model.PatchInfo;

import java.util.List;

public interface IMobHttpService extends MobService{
	
	public ClientUpdateInfo checkClientUpdate(boolean fromCache) throws ActionException;

	/**
	 * 更新备用地址
	 * @throws com.dorvevo.live.mob.service.ActionException
	 */
	public void updateCandidateAddressInfo() throws ActionException;

    /**
     * 查询可以进行修补的补丁列表
     * @return 可修复的补丁列表
     * @throws com.dorvevo.live.mob.service.ActionException
     */
    public List<PatchInfo> queryPatchList() throws ActionException;
}
