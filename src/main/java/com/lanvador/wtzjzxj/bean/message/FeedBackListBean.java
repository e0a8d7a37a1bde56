/*
 * Wraps one page of feedback entries together with the page number and the cursor for the next
 * older page. All fields can only be read, and the list is null when none was sent.
 */
package com.lanvador.wtzjzxj.bean.message;

import java.io.Serializable;
import java.util.List;

/**
 * One page of feedback messages. nextCursor 0 means there is no older page.
 */
public class FeedBackListBean implements Serializable {

    private List<FeedBackBean> data;
    private int pageNo;
    private int nextCursor;

    public List<FeedBackBean> getData() {
        return data;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getNextCursor() {
        return nextCursor;
    }
}
