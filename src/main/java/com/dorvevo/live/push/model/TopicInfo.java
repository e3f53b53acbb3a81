/*
 * Topic name plus a banner media cache, filled by PushMsgParser from a "topicinfo" object under
 * the key "media_banner".
 */
package com.dorvevo.live.push.model;

import com.dorvevo.live.mob.model.MediaInfoCache;

import java.io.Serializable;

public class TopicInfo implements Serializable {

    private String name;

    /* 图片地址数据 */
    protected MediaInfoCache bannerWrapperInfo = new MediaInfoCache();

    public void setName(String name) {
        this.name = name;
    }

    public MediaInfoCache getBannerWrapperInfo() {
        return bannerWrapperInfo;
    }

}
