/*
 * Builds a horizontal strip of round chips, one per PreviewPhotoBean, each filled with the colour
 * parsed from its getColorTone string. setColorLists rebuilds the children and resets the choice
 * to index 0. refreshChips then repaints every chip from colorList and selectedIndex, so child
 * view i always pairs with list entry i. A tap reads the chip's tag into selectedIndex, repaints
 * all chips, and passes the matching bean to the listener stored by the last setColorLists call.
 */
package com.lanvador.wtzjzxj.view.view.selectcolor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.lanvador.wtzjzxj.R;
import com.lanvador.wtzjzxj.bean.preview.PreviewPhotoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of round colour chips, one per photo, filled with the photo's background colour
 * (getColorTone). The chosen chip gets a thick stroke; the first photo is chosen at the start.
 * Tapping another chip chooses it and reports its photo to the ColorSelectListener.
 */
public class ColorSelectView extends LinearLayout {

    /**
     * Held by reference, not copied. refreshChips and the click handler index into it by chip
     * position, so it must keep at least as many entries as there are chips.
     */
    private List<PreviewPhotoBean> colorList = new ArrayList<>();
    private ColorSelectListener listener;
    /**
     * Index of the chosen chip, valid for both colorList and the child views. It is 0 after
     * setColorLists even for an empty list, where no chip matches it.
     */
    private int selectedIndex;

    public ColorSelectView(Context context) {
        this(context, null);
    }

    public ColorSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * Replaces the chips. Color.parseColor throws IllegalArgumentException for a tone that is not
     * a colour string.
     */
    public void setColorLists(List<PreviewPhotoBean> list, ColorSelectListener listener) {
        // Clearing the selection and the old children before adding new ones keeps the chip count
        // equal to the list size. For example, a call with three photos and then one with two
        // leaves two chips, with the first chosen.
        this.colorList = list;
        this.listener = listener;
        selectedIndex = 0;
        removeAllViews();
        // Each chip is a square of this many pixels, and the right margin spaces the chips apart.
        int size = getResources().getDimensionPixelSize(R.dimen.color_chip_size);
        int margin = getResources().getDimensionPixelSize(R.dimen.color_chip_margin);
        for (int i = 0; i < list.size(); i++) {
            View chip = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.rightMargin = margin;
            chip.setLayoutParams(params);
            // The tag carries the chip's position, so the click handler can read back which entry
            // was tapped from the view it receives.
            chip.setTag(i);
            chip.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedIndex = (int) v.getTag();
                    refreshChips();
                    // Reads the field rather than the method parameter, so a tap reports to the
                    // listener from the most recent setColorLists call. That listener must be
                    // non-null whenever chips can be tapped.
                    ColorSelectView.this.listener.onColorSelected(colorList.get(selectedIndex));
                }
            });
            addView(chip);
        }
        // Paints the chips once right away, so the first chip shows the thick stroke before any
        // tap.
        refreshChips();
    }

    private void refreshChips() {
        int thin = getResources().getDimensionPixelSize(R.dimen.color_chip_stroke);
        int thick = getResources().getDimensionPixelSize(R.dimen.color_chip_stroke_selected);
        for (int i = 0; i < getChildCount(); i++) {
            View chip = getChildAt(i);
            boolean selected = i == selectedIndex;
            // Each call builds a fresh drawable per chip, so stroke width and colour follow
            // selectedIndex. With selectedIndex 1 of three chips, chip 1 gets the thick selected
            // stroke and chips 0 and 2 get the thin one.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(Color.parseColor(colorList.get(i).getColorTone()));
            drawable.setStroke(selected ? thick : thin, ContextCompat.getColor(getContext(),
                    selected ? R.color.color_chip_selected : R.color.color_chip_stroke));
            chip.setBackground(drawable);
            // Mirrors the choice into the view's selected state, alongside the stroke.
            chip.setSelected(selected);
        }
    }

    public interface ColorSelectListener {
        void onColorSelected(PreviewPhotoBean bean);
    }
}
