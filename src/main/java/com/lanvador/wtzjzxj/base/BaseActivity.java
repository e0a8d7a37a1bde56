package com.lanvador.wtzjzxj.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's screens. onInitData runs once the subclass's onCreate has finished, so its
 * views are already set up.
 */
public abstract class BaseActivity extends FragmentActivity {

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        onInitData();
    }

    protected void onInitData() {
    }
}
