package com.lanvador.wtzjzxj.module.search;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.lanvador.wtzjzxj.AppTestBase;
import com.lanvador.wtzjzxj.R;
import com.lanvador.wtzjzxj.config.Constants;
import com.lanvador.wtzjzxj.module.photograph.CameraActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SearchActivityTest extends AppTestBase {

    @Test
    public void typedWordsFindSizesEmptyFindsNoneTapOpensCamera() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("type", 0)).setup().get();
        RecyclerView list = activity.findViewById(R.id.select_size_list);
        EditText words = activity.findViewById(R.id.select_size_searchlayout);
        words.setText("二寸");
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        words.setText(" ");
        assertEquals(0, list.getAdapter().getItemCount());
        words.setText("一寸");
        assertEquals(2, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        list.getChildAt(1).performClick();
        assertEquals("小一寸", Constants.Select_Size_Name);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("specid", 0));
    }
}
