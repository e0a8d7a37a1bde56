package com.lanvador.wtzjzxj.activity;

import com.facebook.soloader.SoLoader;

/**
 * Robolectric uses "Test" + the manifest's application class when it exists. Fresco's SoLoader cannot
 * load native libraries on the JVM, so it goes into test mode first.
 */
public class TestMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
