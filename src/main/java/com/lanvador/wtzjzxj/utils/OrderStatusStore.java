/*
 * Stores one status string per order id in a private SharedPreferences file, with the id itself as
 * the key; saving an id again overwrites its status.
 */
package com.lanvador.wtzjzxj.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvador.wtzjzxj.activity.MyApplication;

/**
 * Remembers a status per order id: "0" while the order waits for payment (a new status for the
 * user to look at), "1" once it was paid or seen.
 */
public class OrderStatusStore {

    private static final String NAME = "order_status";
    private static OrderStatusStore instance;

    public static synchronized OrderStatusStore getInstance() {
        if (instance == null) {
            instance = new OrderStatusStore();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return MyApplication.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public void saveStatus(String id, String status) {
        prefs().edit().putString(id, status).apply();
    }

    /** true while any stored order has status "0" */
    public boolean hasNewStatus() {
        // Scans every stored value, so an id saved as "1" after "0" no longer counts as new.
        return prefs().getAll().containsValue("0");
    }
}
