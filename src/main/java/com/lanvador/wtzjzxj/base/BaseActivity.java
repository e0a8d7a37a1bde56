/*
 * Pairs each screen's lifetime with a close receiver, registered in onCreate and unregistered in
 * onDestroy, and calls onInitData from onPostCreate.
 */
package com.lanvador.wtzjzxj.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's screens. onInitData runs once the subclass's onCreate has finished, so its
 * views are already set up. Every screen on it finishes on the "closeactivity_action" broadcast,
 * which is sent once an order is paid, so the ordering flow below the success page closes.
 */
public abstract class BaseActivity extends FragmentActivity {

    /**
     * Each activity instance has one receiver, and the same object is both registered and
     * unregistered, so this field must not be replaced.
     */
    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every live instance registers, so a single broadcast finishes all of them at once,
        // whichever screen is in front.
        registerReceiver(closeReceiver, new IntentFilter("closeactivity_action"));
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        onInitData();
    }

    /**
     * It is empty by default; subclasses override it and need not call super.
     */
    protected void onInitData() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This matches the registration in onCreate; each runs once per instance.
        unregisterReceiver(closeReceiver);
    }
}
