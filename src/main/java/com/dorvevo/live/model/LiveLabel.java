/*
 * Adds an id and record params to KeyWordInfo and gives its inherited fields several aliases.
 * setText and setLabelName both write text, which getText, getLabelName and getName read.
 * setFontSize and setTextSize both write textSize, and setFontColor and setHighlightStyle both
 * write textColor. Because both setters of a pair write one field, whichever runs last wins.
 */
package com.dorvevo.live.model;

/**
 * 标签。The text is the label name; size and colour are the style given by the parser or by the
 * detail service.
 */
public class LiveLabel extends KeyWordInfo {
    private String id;
    private String recordParams;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getLabelName() {
        return text;
    }

    public void setLabelName(String labelName) {
        this.text = labelName;
    }

    public String getName() {
        return text;
    }

    public String getRecordParams() {
        return recordParams;
    }

    public void setRecordParams(String recordParams) {
        this.recordParams = recordParams;
    }

    public int getFontSize() {
        return textSize;
    }

    public void setFontSize(int fontSize) {
        this.textSize = fontSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public String getFontColor() {
        return textColor;
    }

    public void setFontColor(String fontColor) {
        this.textColor = fontColor;
    }

    /**
     * Stores the style string in textColor, so getFontColor and getTextColor return it.
     */
    public void setHighlightStyle(String highlightStyle) {
        this.textColor = highlightStyle;
    }
}
