package com.dorvevo.live.model;

import com.dorvevo.live.mob.model.PageInfo;

/**
 * 站点统计：主播数在 pageIndex，直播中人数在 pageSize
 */
public class PageParams extends PageInfo {
}
