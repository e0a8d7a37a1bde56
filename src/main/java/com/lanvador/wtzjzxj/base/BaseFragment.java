/*
 * Saves the host activity as the context when the fragment is attached; the field stays null
 * before onAttach and is never cleared here.
 */
package com.lanvador.wtzjzxj.base;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Base of the app's tabs. context is the host activity, set when the fragment is attached.
 */
public abstract class BaseFragment extends Fragment {

    protected Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }
}
