/*
 * An item for the photo pager: the image url plus a width and height that have setters but no
 * getters, so code outside this class can only write them.
 */
package com.lanvador.wtzjzxj.bean.picture;

import java.io.Serializable;

/**
 * An image shown in the photo pager: its url and size (0 when unknown).
 */
public class FkPhotosBean implements Serializable {

    private String image;
    private int w;
    private int h;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setW(int w) {
        this.w = w;
    }

    public void setH(int h) {
        this.h = h;
    }
}
