/*
 * Carries only the url of the stored image, read through getUrl; nothing here sets it.
 */
package com.lanvador.wtzjzxj.bean.picture;

import java.io.Serializable;

/**
 * Answer of an upload: the url of the stored image.
 */
public class ImageUrlBean implements Serializable {

    private String url;

    public String getUrl() {
        return url;
    }
}
