/*
 * Launches MainActivity and finds its home and mine fragments among those the support
 * FragmentManager holds. It checks that the tab buttons switch which fragment is visible, and that
 * the home page's take-picture button starts SelectSizeActivity with type 0.
 */
package com.lanvador.wtzjzxj.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.lanvador.wtzjzxj.AppTestBase;
import com.lanvador.wtzjzxj.R;
import com.lanvador.wtzjzxj.module.mainpage.MainpageFragment;
import com.lanvador.wtzjzxj.module.mine.MineFragment;
import com.lanvador.wtzjzxj.module.selectsize.SelectSizeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startsOnHomeTabShowsMineTabAndTakesPicture() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Fragment home = null;
        Fragment mine = null;
        // Fragments are picked by type. Both must be attached after setup, or the visibility
        // checks below dereference null.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainpageFragment) home = f;
            if (f instanceof MineFragment) mine = f;
        }
        assertTrue(home.isVisible());
        assertFalse(mine.isVisible());

        activity.findViewById(R.id.main_tab_mine).performClick();
        // Transactions committed by the click may still be pending, so they are applied before
        // visibility is checked.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(mine.isVisible());
        assertFalse(home.isVisible());

        activity.findViewById(R.id.main_tab_home).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        home.getView().findViewById(R.id.main_fragment_takepistrue).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectSizeActivity.class.getName(), next.getComponent().getClassName());
        // The default of -1 tells a missing extra apart from the expected 0.
        assertEquals(0, next.getIntExtra("type", -1));
    }
}
