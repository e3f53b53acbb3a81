/*
 * Holds a protected label list, empty at first, which getKeyWords returns and subclasses can
 * replace.
 */
package com.dorvevo.live.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 关键词组
 */
public class KeyWordGroup {
    protected List<LiveLabel> labels = new ArrayList<LiveLabel>();

    public List<LiveLabel> getKeyWords() {
        return labels;
    }
}
