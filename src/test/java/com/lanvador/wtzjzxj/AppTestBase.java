/*
 * Base class for the Robolectric tests. In @Before each test gets a fresh ApiStubServer and an
 * ApiClient pointed at it, and in @After the server is stopped. waitFor lets a test pump the main
 * looper until something posted from a background thread has happened, with Condition as the
 * predicate it polls.
 */
package com.lanvador.wtzjzxj;

import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.lanvador.wtzjzxj.retrofit.ApiClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import apistub.ApiStubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the REST stand-in on a free loopback port for each test and points the app's client at it.
 * Also forgets FileProvider's cached roots (an earlier test's data dirs) and gives media files a length,
 * so the camera's FileProvider URI and SoundPlayer's MediaPlayer work in every test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ApiStubServer server;

    public interface Condition {
        boolean met();
    }

    @Before
    public void startServer() throws java.io.IOException {
        // Clears the cache before anything in this test builds a content URI, so roots are
        // computed again for the current application.
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // Every source reports a 500 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // Port 0 lets the system pick a free port; baseUrl then reflects the one chosen.
        server = ApiStubServer.start(0);
        ApiClient.setBaseUrl(server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (requests answer on background threads). */
    protected void waitFor(Condition condition) {
        // Uses a 10 second wall-clock budget. Each pass runs the main looper's queued tasks, then
        // sleeps 20 ms so background threads can progress.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.met()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as an unchecked error rather than continuing to poll.
                throw new RuntimeException(e);
            }
        }
        fail("condition not met in time");
    }
}
