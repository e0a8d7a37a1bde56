/*
 * Loads the fixed agreement page into a WebView and closes when the back button is pressed.
 */
package com.lanvador.wtzjzxj.module.about;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvador.wtzjzxj.R;

/**
 * The user agreement page.
 */
public class AgreementActivity extends Activity implements View.OnClickListener {

    private static final String AGREEMENT_URL = "https://app-site.example/agreement/android/user-agreement.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);

        findViewById(R.id.agreement_back).setOnClickListener(this);

        WebView webView = findViewById(R.id.agreement_webview);
        // A plain WebViewClient keeps link clicks inside this WebView instead of passing them to a
        // browser app.
        webView.setWebViewClient(new WebViewClient());
        // The address is fixed in the class; no intent extra can change which page loads.
        webView.loadUrl(AGREEMENT_URL);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.agreement_back:
                finish();
                break;
            default:
                break;
        }
    }
}
