/*
 * Read-only server data for sharing the app. Its fields match ShareContent's, with url in place of
 * linkUrl; nothing here converts one into the other.
 */
package com.lanvador.wtzjzxj.bean.share;

import java.io.Serializable;

public class ShareAppBean implements Serializable {

    private String title;
    private String summary;
    private String url;
    private String icon;

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getUrl() {
        return url;
    }

    public String getIcon() {
        return icon;
    }
}
