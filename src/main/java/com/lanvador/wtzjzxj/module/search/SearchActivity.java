/*
 * Reuses the size screen but filters what it shows. Every list the presenter delivers is kept
 * whole in allSizes and passed through search before display. Each text change re-filters allSizes
 * with the current text and calls the parent's showSizeList directly, so the kept list is never
 * replaced by a filtered one.
 */
package com.lanvador.wtzjzxj.module.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lanvador.wtzjzxj.R;
import com.lanvador.wtzjzxj.bean.size.SelectSizeBean;
import com.lanvador.wtzjzxj.module.selectsize.SelectSizeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 尺寸搜索: the size screen with a text field in place of its search bar. It shows the sizes whose
 * name or instruction contains the typed words; a tap continues the flow as on the size screen
 * (type 0 opens the camera, type 1 hands in the image), with the type and image path extras it
 * was opened with.
 */
public class SearchActivity extends SelectSizeActivity {

    private EditText searchEdit;
    //服务器返回的全部尺寸
    private List<SelectSizeBean> allSizes = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in code rather than from a layout, then put where the search bar was.
        searchEdit = new EditText(this);
        searchEdit.setHint(R.string.search_hint);
        searchEdit.setSingleLine(true);
        // The text field takes the place of the search bar, which would open this screen again.
        // It keeps the bar's id so views laid out against the bar stay where they are.
        View searchLayout = findViewById(R.id.select_size_searchlayout);
        ViewGroup parent = (ViewGroup) searchLayout.getParent();
        // The index is read before removal so the text field goes back into the same slot, with
        // the bar's layout params.
        int index = parent.indexOfChild(searchLayout);
        parent.removeView(searchLayout);
        searchEdit.setId(R.id.select_size_searchlayout);
        parent.addView(searchEdit, index, searchLayout.getLayoutParams());
        findViewById(R.id.mIvMore).setVisibility(View.GONE);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Calls the parent's method, not this class's override. The override would
                // overwrite allSizes with the filtered result, and the next keystroke would then
                // search only that subset.
                SearchActivity.super.showSizeList(search(s.toString()));
            }
        });
    }

    /**
     * Keeps the server's list and shows only the sizes that match the words typed so far.
     */
    @Override
    public void showSizeList(List<SelectSizeBean> list) {
        // The presenter may deliver the list during super.onCreate, before searchEdit exists. The
        // null check below then searches with "" instead.
        allSizes = list;
        super.showSizeList(search(searchEdit == null ? "" : searchEdit.getText().toString()));
    }

    /**
     * An empty search finds nothing.
     */
    private List<SelectSizeBean> search(String words) {
        List<SelectSizeBean> result = new ArrayList<>();
        // Surrounding spaces are dropped, so "  5寸 " searches for "5寸".
        words = words.trim();
        // With nothing typed the screen shows no sizes rather than all of them.
        if (words.length() == 0) {
            return result;
        }
        for (SelectSizeBean bean : allSizes) {
            // A plain case-sensitive substring match on either field; a null name or instruction
            // is skipped, not treated as a match.
            if ((bean.getName() != null && bean.getName().contains(words))
                    || (bean.getInstruction() != null && bean.getInstruction().contains(words))) {
                result.add(bean);
            }
        }
        return result;
    }
}
