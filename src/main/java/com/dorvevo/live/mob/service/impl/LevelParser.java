/*
 * Adds MediaInfo entries to a cache, one for each of the JSON strings "level1" to "level5", each
 * tagged with the given prefix and its level number 1 to 5. Nothing is added when any of the three
 * arguments is null.
 */
package com.dorvevo.live.mob.service.impl;

import com.dorvevo.live.mob.model.MediaInfo;
import com.dorvevo.live.mob.model.MediaInfoCache;
import com.dorvevo.live.mob.util.StringUtils;

import org.json.JSONObject;

public class LevelParser {

    public static void parseLevels(MediaInfoCache mediaInfoCache, String prefix, JSONObject jsonObject) {
        if (mediaInfoCache != null && prefix != null && jsonObject != null) {
            String level1 = jsonObject.optString("level1");
            // A level is added only when its string passes the StringUtils.isEmpty check. Each
            // level is tested on its own, so a skipped level 2 does not stop level 3 from being
            // added.
            if (!StringUtils.isEmpty(level1)) {
                MediaInfo mediaInfo1 = new MediaInfo(prefix, 1, level1);
                mediaInfoCache.addMediaInfo(mediaInfo1);
            }
            String level2 = jsonObject.optString("level2");
            if (!StringUtils.isEmpty(level2)) {
                MediaInfo mediaInfo2 = new MediaInfo(prefix, 2, level2);
                mediaInfoCache.addMediaInfo(mediaInfo2);
            }
            String level3 = jsonObject.optString("level3");
            if (!StringUtils.isEmpty(level3)) {
                MediaInfo mediaInfo3 = new MediaInfo(prefix, 3, level3);
                mediaInfoCache.addMediaInfo(mediaInfo3);
            }
            String level4 = jsonObject.optString("level4");
            if (!StringUtils.isEmpty(level4)) {
                MediaInfo mediaInfo4 = new MediaInfo(prefix, 4, level4);
                mediaInfoCache.addMediaInfo(mediaInfo4);
            }
            String level5 = jsonObject.optString("level5");
            if (!StringUtils.isEmpty(level5)) {
                MediaInfo mediaInfo5 = new MediaInfo(prefix, 5, level5);
                mediaInfoCache.addMediaInfo(mediaInfo5);
            }
        }
    }
}
