package com.lanvador.wtzjzxj.dialog;

import android.app.Activity;
import android.view.View;

import com.lanvador.wtzjzxj.*;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class LoadingDialogTest extends AppTestBase {

    @Test
    public void type0IsACompactBoxAndType1ShowsText() {
        Activity a = Robolectric.setupActivity(Activity.class);
        LoadingDialog d = new LoadingDialog(a);
        d.show();
        assertEquals(View.GONE, d.findViewById(R.id.loading_text).getVisibility());
        d = new LoadingDialog(a, 1);
        d.show();
        assertEquals(View.VISIBLE, d.findViewById(R.id.loading_text).getVisibility());
    }
}
