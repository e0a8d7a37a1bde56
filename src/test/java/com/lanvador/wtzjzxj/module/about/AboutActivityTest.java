/*
 * Checks three simple screens: H5Activity shows the title and loads the URL passed as extras,
 * AgreementActivity loads a page ending in user-agreement.html, and AboutActivity shows its
 * version text and finishes on back.
 */
package com.lanvador.wtzjzxj.module.about;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanvador.wtzjzxj.*;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class AboutActivityTest extends AppTestBase {

    @Test
    public void pagesShowTheirContentAndBackCloses() {
        Intent i = new Intent().putExtra("h5_activity_url", "http://a/").putExtra("h5_activity_title", "T");
        // buildActivity with the intent puts the extras in place before onCreate reads them.
        H5Activity h5 = Robolectric.buildActivity(H5Activity.class, i).setup().get();
        assertEquals("T", ((TextView) h5.findViewById(R.id.h5_title)).getText());
        assertEquals("http://a/", url(h5, R.id.h5_webview));
        assertTrue(url(Robolectric.setupActivity(AgreementActivity.class), R.id.agreement_webview).endsWith("user-agreement.html"));
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        assertEquals("版本 1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
        about.findViewById(R.id.about_back).performClick();
        assertTrue(about.isFinishing());
    }

    private String url(Activity a, int id) {
        // Robolectric's WebView shadow records the URL the screen asked for, and this reads it
        // back.
        return shadowOf((WebView) a.findViewById(id)).getLastLoadedUrl();
    }
}
