/*
 * A mutable share payload with an empty constructor: callers fill it through the setters before
 * handing it on, and every field stays null until it is set. It has no link to ShareAppBean, so
 * copying a server answer into it happens outside this class.
 */
package com.lanvador.wtzjzxj.bean.share;

/**
 * What ShareHelper shares: title, summary, the link and its icon url.
 */
public class ShareContent {

    private String title;
    private String summary;
    private String linkUrl;
    private String icon;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
