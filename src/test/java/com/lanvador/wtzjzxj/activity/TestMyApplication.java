/*
 * Test application that readies Fresco for the JVM around MyApplication's own start-up.
 */
package com.lanvador.wtzjzxj.activity;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.soloader.SoLoader;

/**
 * Robolectric uses "Test" + the manifest's application class when it exists. Fresco's SoLoader cannot
 * load native libraries on the JVM, so it goes into test mode first; test mode only pretends to load
 * them, so Fresco is then started again with its switch for running without native code (Java
 * buffers instead of native memory chunks for downloaded images).
 */
public class TestMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
        // Comes after super.onCreate, so this configuration is the one still in place once
        // start-up has finished.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).experiment().setNativeCodeDisabled(true).build());
    }
}
