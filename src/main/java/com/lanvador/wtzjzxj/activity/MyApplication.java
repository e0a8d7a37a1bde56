/*
 * Stores the application context in a static field at process start and initializes Fresco there,
 * before any screen loads an image.
 */
package com.lanvador.wtzjzxj.activity;

import android.app.Application;
import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * Application: keeps the application context for code without one and starts Fresco.
 */
public class MyApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        Fresco.initialize(this);
    }

    /**
     * This returns null until onCreate has run.
     */
    public static Context getContext() {
        return context;
    }
}
