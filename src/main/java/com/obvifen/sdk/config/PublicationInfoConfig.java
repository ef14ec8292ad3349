/*
 * Keeps display settings in one lazily created instance: setters store values as given and getters
 * return them, with getStatus turning the numeric status into a show flag.
 */
package com.obvifen.sdk.config;

import java.util.List;

/**
 * 版号信息配置, filled by PublicationInfoRequest and shown by the dialogs' publication info.
 */
public class PublicationInfoConfig {

    /**
     * Created on the first getInstance call and kept for the process.
     */
    private static PublicationInfoConfig sInstance;
    // 0--不显示, 1--显示
    private int status = 0;
    // 每项一行
    private List<String> content;
    private String color;
    private String align;
    private float fontSize;
    private String html_content;

    private PublicationInfoConfig() {
    }

    public static PublicationInfoConfig getInstance() {
        if (sInstance == null) {
            sInstance = new PublicationInfoConfig();
        }
        return sInstance;
    }

    /**
     * Only exactly 1 means show.
     */
    public boolean getStatus() {
        // With the default status of 0 this is false until a 1 is set; 2 or -1 also read as false.
        return status == 1;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Null until setContent is called.
     */
    public List<String> getContent() {
        return content;
    }

    public void setContent(List<String> content) {
        this.content = content;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getAlign() {
        return align;
    }

    public void setAlign(String align) {
        this.align = align;
    }

    /**
     * Zero until set.
     */
    public float getFontSize() {
        return fontSize;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public void setHtml_content(String html_content) {
        this.html_content = html_content;
    }
}
