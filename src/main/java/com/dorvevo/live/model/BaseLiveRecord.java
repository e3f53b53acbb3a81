package com.dorvevo.live.model;

import java.io.Serializable;

/**
 * An anchor that can be followed. The checked flag is the follow state: focusAdd/focusDel is
 * chosen from it and it is flipped once the request succeeds.
 */
public class BaseLiveRecord implements Serializable {
    protected String id;
    protected boolean checked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isFollowed() {
        return checked;
    }

    public void setFocused(boolean focused) {
        this.checked = focused;
    }
}
