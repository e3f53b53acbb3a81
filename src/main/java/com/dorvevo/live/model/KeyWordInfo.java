/*
 * Holds a keyword's text, size and colour in protected fields that have only getters, so
 * subclasses set them; textSize is 0 until set.
 */
package com.dorvevo.live.model;

import java.io.Serializable;

/**
 * 关键词：文字、字号和颜色
 */
public class KeyWordInfo implements Serializable {
    protected String text;
    protected int textSize;
    protected String textColor;

    public String getText() {
        return text;
    }

    public int getTextSize() {
        return textSize;
    }

    public String getTextColor() {
        return textColor;
    }
}
