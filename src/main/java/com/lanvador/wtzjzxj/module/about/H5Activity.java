/*
 * A general web page screen: the title and url come from intent extras and are read once in
 * onCreate.
 */
package com.lanvador.wtzjzxj.module.about;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lanvador.wtzjzxj.R;

/**
 * Web page with a title: extras "h5_activity_url" and "h5_activity_title".
 */
public class H5Activity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5);

        findViewById(R.id.h5_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.h5_title)).setText(getIntent().getStringExtra("h5_activity_title"));

        WebView webView = findViewById(R.id.h5_webview);
        // Links open inside this page instead of a browser.
        webView.setWebViewClient(new WebViewClient());
        // Both extras come only from the intent that started the screen; nothing here reads a
        // later intent.
        webView.loadUrl(getIntent().getStringExtra("h5_activity_url"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back closes the screen at once, without stepping back through the WebView's history.
            case R.id.h5_back:
                finish();
                break;
            default:
                break;
        }
    }
}
