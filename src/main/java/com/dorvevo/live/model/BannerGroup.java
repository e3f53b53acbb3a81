/*
 * Banner list whose banners fill the items list inherited from ItemListResult.
 */
package com.dorvevo.live.model;

import java.util.List;

/**
 * 轮播图组，由解析器填充
 */
public class BannerGroup extends ItemListResult {

    public void setBanners(List<ProgramInfo> banners) {
        this.items = banners;
    }
}
