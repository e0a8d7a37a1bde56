/*
 * Keeps two tab fragments in one container and switches between them by showing one and hiding the
 * other, so each keeps its views and state while hidden. onCreate first looks the fragments up by
 * tag and creates and adds them only when one is missing. The two tab buttons then call showTab.
 * The fragment fields are the only state, and they are set on every onCreate, whether the
 * fragments were found or created.
 */
package com.lanvador.wtzjzxj.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.lanvador.wtzjzxj.R;
import com.lanvador.wtzjzxj.module.mainpage.MainpageFragment;
import com.lanvador.wtzjzxj.module.mine.MineFragment;

/**
 * Launcher: the home tab and the mine tab. Both fragments are added once and then shown or hidden.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * These tags must match those given to add, or onCreate would not find the fragments after a
     * restore and would add them a second time.
     */
    private static final String TAG_HOME = "home";
    private static final String TAG_MINE = "mine";

    private Fragment mainpageFragment;
    private Fragment mineFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // After a restore the fragment manager has brought both fragments back already.
        FragmentManager fragmentManager = getSupportFragmentManager();
        mainpageFragment = fragmentManager.findFragmentByTag(TAG_HOME);
        mineFragment = fragmentManager.findFragmentByTag(TAG_MINE);
        if (mainpageFragment == null || mineFragment == null) {
            mainpageFragment = new MainpageFragment();
            mineFragment = new MineFragment();
            // Both fragments are added in one transaction, and mine is hidden in that same
            // transaction, so home is the tab seen first.
            fragmentManager.beginTransaction()
                    .add(R.id.main_container, mainpageFragment, TAG_HOME)
                    .add(R.id.main_container, mineFragment, TAG_MINE)
                    .hide(mineFragment)
                    .commit();
        }

        // The listeners are set on every create, whether the fragments were restored or new.
        findViewById(R.id.main_tab_home).setOnClickListener(this);
        findViewById(R.id.main_tab_mine).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_tab_home:
                showTab(mainpageFragment, mineFragment);
                break;
            case R.id.main_tab_mine:
                showTab(mineFragment, mainpageFragment);
                break;
            default:
                break;
        }
    }

    private void showTab(Fragment show, Fragment hide) {
        // The show and the hide share one transaction, so both apply together; tapping the tab
        // that is already shown commits without visible change.
        getSupportFragmentManager().beginTransaction().show(show).hide(hide).commit();
    }
}
