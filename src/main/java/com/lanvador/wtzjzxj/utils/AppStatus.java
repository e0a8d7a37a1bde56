/*
 * Reads and writes app-wide flags and strings in one private SharedPreferences file named
 * app_status. The singleton holds no state of its own, so every method fetches the file again
 * through the application context. Writes go out with apply(), which updates the in-memory values
 * at once and saves to disk in the background.
 */
package com.lanvador.wtzjzxj.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvador.wtzjzxj.activity.MyApplication;

/**
 * App-wide flags and values (login state, token...) kept in SharedPreferences.
 */
public class AppStatus {

    private static final String NAME = "app_status";
    private static final String KEY_LOGIN = "isLogin";
    private static final String KEY_ENABLED = "enabled";
    private static AppStatus instance;

    public static synchronized AppStatus getInstance() {
        if (instance == null) {
            instance = new AppStatus();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return MyApplication.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public boolean isLogin() {
        return prefs().getBoolean(KEY_LOGIN, false);
    }

    public void setLogin(boolean login) {
        prefs().edit().putBoolean(KEY_LOGIN, login).apply();
    }

    public boolean isEnabled() {
        return prefs().getBoolean(KEY_ENABLED, false);
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /** "" when nothing is stored under the key */
    public String getString(String key) {
        return prefs().getString(key, "");
    }

    public void remove(String key) {
        prefs().edit().remove(key).apply();
    }

    /**
     * Wipes the login flag and every string stored with putString, because they share one file.
     */
    public void clearAll() {
        prefs().edit().clear().apply();
    }
}
