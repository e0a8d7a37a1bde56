/*
 * Sends a "page_view" analytics event, with the page name as its value, through the application
 * context.
 */
package com.lanvador.wtzjzxj.module.statistics;

import com.lanvador.wtzjzxj.activity.MyApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * Reports page views to analytics.
 */
public class PageTracker {

    public static void trackPage(String page) {
        MobclickAgent.onEvent(MyApplication.getContext(), "page_view", page);
    }
}
