/*
 * Stores media entries under a "type:level" key and picks one level per type for display.
 * addMediaInfo, addMediaUrl and mergeFrom all write into the one map, so a later entry for the
 * same type and level replaces the earlier one. Lookups by level read only levels 1 to 5.
 * getPreferred derives a default level from the device density once, then calls getNearest with
 * fallback search turned on.
 */
package com.dorvevo.live.mob.model;

import com.dorvevo.live.mob.AMApplication;
import com.dorvevo.live.mob.Logger;
import com.dorvevo.live.mob.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 缓存各媒体类型下，各media层级的相关信息
 */
public class MediaInfoCache implements Serializable {
    public static final String TAG = MediaInfoCache.class.getSimpleName();
    private Map<String, MediaInfo> mediaInfos;
    /**
     * Static, so every cache shares it; 0 means the level has not been derived yet.
     */
    private static int defaultLevel;

    public MediaInfoCache() {
        this.mediaInfos = new HashMap<String, MediaInfo>();
    }

    /**
     * 构造缓存key
     *
     * @param mediaType mediaType
     * @param level     level
     * @return 返回key
     */
    private String buildKey(String mediaType, int level) {
        return mediaType + ":" + level;
    }

    /**
     * 根据mediaInfo生成缓存key
     *
     * @param mediaInfo mediaInfo
     * @return 缓存key
     */
    private String keyOf(MediaInfo mediaInfo) {
        return buildKey(mediaInfo.getType(), mediaInfo.getLevel());
    }


    /**
     * 添加媒体图片信息
     *
     * @param mediaInfo itemInfo中的mediaInfo
     */
    public void addMediaInfo(MediaInfo mediaInfo) {
        // The null check runs first, so isValid never sees null; an entry with an empty URL is
        // logged and dropped.
        if (mediaInfo != null && isValid(mediaInfo)) {
            String key = keyOf(mediaInfo);
            mediaInfos.put(key, mediaInfo);
        } else {
            Logger.logWarn(false, TAG, "MediaInfo is null or invalid!!!");
        }
    }

    /**
     * 添加各媒体类型不同层级的media的url
     *
     * @param mediaType media类型
     * @param level     层级
     * @param url       media的url
     */
    public void addMediaUrl(String mediaType, int level, String url) {
        if (!StringUtils.isEmpty(url)) {
            String key = buildKey(mediaType, level);
            mediaInfos.put(key, new MediaInfo(mediaType, level, url));
        } else {
            Logger.logWarn(false, TAG, "Url == null!," + " MediaType: " + mediaType + " level: " + level);
        }
    }


    /**
     * 将其他缓存合并到当前缓存中
     *
     * @param otherCache 其他缓存
     */
    public void mergeFrom(MediaInfoCache otherCache) {
        // Entries from otherCache overwrite entries here that have the same type and level.
        mediaInfos.putAll(otherCache.mediaInfos);
    }

    /**
     * 获取指定媒体类型下的所有层级的媒体信息
     *
     * @param mediaType media类型
     * @return 返回该媒体类型下的所有层级的媒体信息
     */
    public List<MediaInfo> getLevels(String mediaType) {
        List<MediaInfo> retList = new ArrayList<MediaInfo>();
        String key;
        MediaInfo info;
        // The scan runs in ascending order, so the list is ordered by level; entries stored at any
        // other level are never returned.
        for (int i = 1; i <= 5; i++) {
            key = buildKey(mediaType, i);
            info = mediaInfos.get(key);
            if (info != null) {
                retList.add(info);
            }
        }
        return retList;
    }

    /**
     * 获取首选层级的资源
     *
     * @param mediaType 资源类型
     * @return 通过包含该mediaType的缓存
     */
    public MediaInfo getPreferred(String mediaType) {
        // Derived on the first call only. Density 2, 3 and 4 give levels 1, 2 and 3; any other
        // number, a non-numeric string or any exception gives 1. For example, "3" gives level 2.
        if (defaultLevel == 0) {
            try {
                String d =AMApplication.getInstance().getDeviceInfo().getDensity();
                int de = Integer.valueOf(d);
                switch (de) {
                    case 2:
                        defaultLevel = 1;
                        break;
                    case 3:
                        defaultLevel = 2;
                        break;
                    case 4:
                        defaultLevel = 3;
                        break;
                    default:
                        defaultLevel = 1;
                }
            } catch (Exception e) {
                defaultLevel = 1;
            }
        }
        return getNearest(mediaType, defaultLevel, true);
    }


    /**
     * 获取指定media类型和指定层级下的media资源url来源
     *
     * @param mediaType           media类型
     * @param level               层级
     * @param searchNearBestLevel 是否获取其它层级的资源
     * @return key上的层级优先，若key上层级的资源没有拿到，则先找低层级的，如果还没找到，就再去找高层级的
     */
    public MediaInfo getNearest(String mediaType, int level, boolean searchNearBestLevel) {
        int prefer = level;

        String key = buildKey(mediaType, prefer);
        MediaInfo preferInfo = mediaInfos.get(key);

        if (preferInfo == null && searchNearBestLevel) {
            prefer = level;
            // The pre-decrement checks level-1 down to 1 and stops at the first hit. For example,
            // level 3 with entries at 1 and 5 returns the level 1 entry, and the upward walk then
            // does nothing.
            while (--prefer >= 1 && preferInfo == null) {
                key = buildKey(mediaType, prefer);
                preferInfo = mediaInfos.get(key);
            }

            prefer = level;
            // Runs only when nothing was found below; it walks from level+1 up to 5. With level 3
            // and only a level 5 entry, it tries 2, 1 and 4, then hits 5.
            while (++prefer <= 5 && preferInfo == null) {
                key = buildKey(mediaType, prefer);
                preferInfo = mediaInfos.get(key);
            }
        }

        // Null when nothing matches; with searchNearBestLevel false, only the exact level is
        // tried.
        return preferInfo;
    }


    /**
     * 检查MediaInfo是否合法
     *
     * @param info 要检查的mediaInfo
     * @return 合法返回true
     */
    public boolean isValid(MediaInfo info) {
        return !StringUtils.isEmpty(info.getUrl());
    }
}
