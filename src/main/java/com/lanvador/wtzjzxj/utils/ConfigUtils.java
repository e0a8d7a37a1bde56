/*
 * Static lookup table filled once when the class loads; every key shown maps to the same string,
 * and getConfig returns null for a key that is not in it.
 */
package com.lanvador.wtzjzxj.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps a config key to its value; the feedback row types are the item types of the feedback list
 * (FeedBackBean.getFeedbackType()).
 */
public class ConfigUtils {

    private static final Map<String, String> CONFIG = new HashMap<>();

    static {
        CONFIG.put("feed", "feed");
        CONFIG.put("response", "response");
        CONFIG.put("common_question", "common_question");
    }

    public static String getConfig(String key) {
        return CONFIG.get(key);
    }
}
