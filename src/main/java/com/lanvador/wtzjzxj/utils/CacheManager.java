/*
 * Keeps the user's avatar and nickname in a private SharedPreferences file named user_cache,
 * separate from the app_status file, so clearing one leaves the other intact. The getters return
 * "" when nothing is stored, and the setters write with apply().
 */
package com.lanvador.wtzjzxj.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvador.wtzjzxj.activity.MyApplication;

/**
 * Cached user data (avatar, nickname) kept in SharedPreferences.
 */
public class CacheManager {

    private static final String NAME = "user_cache";
    private static final String KEY_AVATAR = "avatar";
    private static final String KEY_NICKNAME = "nickName";
    private static CacheManager instance;

    public static synchronized CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return MyApplication.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public String getAvatar() {
        return prefs().getString(KEY_AVATAR, "");
    }

    public void setAvatar(String avatar) {
        prefs().edit().putString(KEY_AVATAR, avatar).apply();
    }

    public String getNickName() {
        return prefs().getString(KEY_NICKNAME, "");
    }

    public void setNickName(String nickName) {
        prefs().edit().putString(KEY_NICKNAME, nickName).apply();
    }

    /**
     * Removes both the avatar and the nickname, so later getAvatar and getNickName calls return
     * "".
     */
    public void clearAll() {
        prefs().edit().clear().apply();
    }
}
