/*
 * Binds each PreviewPhotoBean in a list to a color swatch row. The swatch background is a rounded
 * GradientDrawable filled with the bean's color string, and the bean's checked status picks both
 * the stroke style and whether the selection overlay shows. A divider follows every row except the
 * last.
 */
package com.lanvador.wtzjzxj.module.editphoto;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.RelativeLayout;

import com.lanvador.wtzjzxj.R;
import com.lanvador.wtzjzxj.bean.preview.PreviewPhotoBean;
import com.lanvador.wtzjzxj.utils.DensityUtils;
import com.lanvador.wtzjzxj.view.view.BaseItemAdapter;
import com.lanvador.wtzjzxj.view.view.ViewHolder;

import java.util.List;

public class ColorAdapter extends BaseItemAdapter {
    /**
     * Used to resolve color resources and convert dip values when building each swatch drawable.
     */
    private Context context;

    public ColorAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.template_editphoto_color;
    }

    @Override
    public void convert(ViewHolder holder, int position, List list) {
        PreviewPhotoBean previewPhotoBean = (PreviewPhotoBean) list.get(position);

        // Hides the divider only for the final item: with four items, position 3 gets GONE and
        // positions 0 to 2 stay VISIBLE.
        holder.getView(R.id.mViewDivider).setVisibility(position==list.size()-1?View.GONE:View.VISIBLE);
        View view = holder.getView(R.id.template_editphoto_color);
        RelativeLayout relativeLayout = (RelativeLayout) holder.getView(R.id.mRlSelect);
        relativeLayout.setVisibility(previewPhotoBean.getChekedStatus() != 0 ? View.VISIBLE : View.GONE);
        // Status 0 means unchecked and gets a 3 pixel stroke in the search-selected color; any
        // other value gets a 3 dip stroke in the editphoto stroke color. Color.parseColor throws
        // IllegalArgumentException if getColorTone is not a parsable color string.
        if (previewPhotoBean.getChekedStatus() == 0) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setStroke(3, context.getResources().getColor(R.color.template_search_selected_backgroud));
            drawable.setColor(Color.parseColor(previewPhotoBean.getColorTone()));
            drawable.setCornerRadius(DensityUtils.dip2px(context, 20.0F));
            view.setBackground(drawable);
        } else {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setStroke(DensityUtils.dip2px(context, 3.0F), context.getResources().getColor(R.color.template_editphoto_color_stroke));
            drawable.setColor(Color.parseColor(previewPhotoBean.getColorTone()));
            drawable.setCornerRadius(DensityUtils.dip2px(context, 20.0F));
            view.setBackground(drawable);
        }
    }
}
