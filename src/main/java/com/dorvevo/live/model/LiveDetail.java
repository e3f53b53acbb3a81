package com.dorvevo.live.model;

/**
 * The part of a room's detail that the player screens show: name, source and follow state.
 */
public class LiveDetail extends BaseLiveRecord {
    protected String name;
    protected String sourceCode;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSource() {
        return sourceCode;
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
    }

    public void setFollowed(boolean followed) {
        this.checked = followed;
    }
}
