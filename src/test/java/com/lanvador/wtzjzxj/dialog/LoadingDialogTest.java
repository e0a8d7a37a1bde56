/*
 * Shows a LoadingDialog of each type on a bare activity and checks that only type 1 shows
 * loading_text and that the spinner image receives a drawable.
 */
package com.lanvador.wtzjzxj.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.lanvador.wtzjzxj.*;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class LoadingDialogTest extends AppTestBase {

    @Test
    public void type0IsACompactBoxAndType1ShowsText() {
        Activity a = Robolectric.setupActivity(Activity.class);
        for (int type = 0; type < 2; type++) {
            LoadingDialog d = new LoadingDialog(a, type);
            d.show();
            assertEquals(type == 0 ? View.GONE : View.VISIBLE, d.findViewById(R.id.loading_text).getVisibility());
            ImageView spinner = d.findViewById(R.id.iv_loding);
            // The drawable may arrive after show, so it is polled rather than asserted at once.
            waitFor(() -> spinner.getDrawable() != null);
        }
    }
}
