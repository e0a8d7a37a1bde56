/*
 * Shows the app name from resources and the installed version read from the package manager, with
 * a back button that closes the page.
 */
package com.lanvador.wtzjzxj.module.about;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanvador.wtzjzxj.R;

/**
 * About page: app name and version.
 */
public class AboutActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        findViewById(R.id.about_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.about_app_name)).setText(R.string.app_name);
        ((TextView) findViewById(R.id.about_version)).setText("版本 " + getVersionName());
    }

    private String getVersionName() {
        try {
            // This reads this app's own package with flags 0; versionName comes from its manifest.
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package is not found, the version is empty and the line shows just the label.
            return "";
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; other ids fall through to default and do nothing.
        switch (v.getId()) {
            case R.id.about_back:
                finish();
                break;
            default:
                break;
        }
    }
}
