package com.dorvevo.live.model;

import com.dorvevo.live.mob.model.MediaInfoCache;

import java.io.Serializable;

/**
 * A platform as the room grids show it: only its icons.
 */
public class GamePlatform implements Serializable {
    protected MediaInfoCache mediaWrapper = new MediaInfoCache();

    public MediaInfoCache getIcon() {
        return mediaWrapper;
    }
}
