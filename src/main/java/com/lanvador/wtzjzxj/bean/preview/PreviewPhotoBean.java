/*
 * One preview variant sent by the server. Its number, url and background tone can only be read;
 * only the selection flag can be changed, so the app marks a choice by setting chekedStatus.
 */
package com.lanvador.wtzjzxj.bean.preview;

import java.io.Serializable;

/**
 * One preview photo on one background colour. chekedStatus 1 marks it selected.
 */
public class PreviewPhotoBean implements Serializable {

    private String photoNumber;
    private String photoUrl;
    private String colorTone;
    private int chekedStatus;

    public String getPhotoNumber() {
        return photoNumber;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getColorTone() {
        return colorTone;
    }

    public int getChekedStatus() {
        return chekedStatus;
    }

    public void setChekedStatus(int chekedStatus) {
        this.chekedStatus = chekedStatus;
    }
}
