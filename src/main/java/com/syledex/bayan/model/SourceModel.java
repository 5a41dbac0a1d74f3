package com.syledex.bayan.model;

/**
 * A news source in the sources grid: its short code and the drawable of its logo.
 */
public class SourceModel {
    private String src;
    private int imgId;

    public SourceModel(String src, int imgId) {
        this.src = src;
        this.imgId = imgId;
    }

    public String getSrc() {
        return src;
    }

    public int getImgId() {
        return imgId;
    }
}
