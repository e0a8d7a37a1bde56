/*
 * Shows the home page layout, records a page view named "homePage" when the view is built, and on
 * a tap of the picture area logs an analytics event and opens SelectSizeActivity with the extra
 * "type" set to 0.
 */
package com.lanvador.wtzjzxj.module.mainpage;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanvador.wtzjzxj.R;
import com.lanvador.wtzjzxj.base.BaseFragment;
import com.lanvador.wtzjzxj.module.statistics.PageTracker;
import com.lanvador.wtzjzxj.module.selectsize.SelectSizeActivity;
import com.umeng.analytics.MobclickAgent;

public class MainpageFragment extends BaseFragment {

    private View rootView;
    private FrameLayout takePictureLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with no parent, so its root layout parameters are not resolved
        // against a container. setupViews must run after this because it looks up children of
        // rootView.
        rootView = inflater.inflate(R.layout.fragment_mainpage, null);
        setupViews();

        return rootView;
    }

    private void setupViews() {
        PageTracker.trackPage("homePage");

        takePictureLayout = rootView.findViewById(R.id.main_fragment_takepistrue);
        takePictureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "zm_sy_pz");
                Intent intent = new Intent(context, SelectSizeActivity.class);
                intent.putExtra("type", 0);
                startActivity(intent);
            }
        });
    }
}
