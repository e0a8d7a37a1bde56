/*
 * Binds each preview photo into a template_editphoto item: it loads the image by URL and sizes the
 * item's container from the selected spec width. getScaleFactor picks one of three scales, so
 * wider specs get larger previews.
 */
package com.lanvador.wtzjzxj.module.preview;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lanvador.wtzjzxj.R;
import com.lanvador.wtzjzxj.bean.preview.PreviewPhotoBean;
import com.lanvador.wtzjzxj.config.Constants;
import com.lanvador.wtzjzxj.utils.DensityUtils;
import com.lanvador.wtzjzxj.utils.fresco.ImageLoader;
import com.lanvador.wtzjzxj.view.view.BaseItemAdapter;
import com.lanvador.wtzjzxj.view.view.ViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class PreviewPhotoAdapter extends BaseItemAdapter {

    private Context context;

    public PreviewPhotoAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.template_editphoto;
    }

    @Override
    public void convert(ViewHolder holder, int position, List list) {
        PreviewPhotoBean previewPhotoBean = (PreviewPhotoBean) list.get(position);
        SimpleDraweeView img = (SimpleDraweeView) holder.getView(R.id.preview_photo);
        LinearLayout mLlContainer = (LinearLayout) holder.getView(R.id.mLlContainer);

        ImageLoader.getInstance().loadImage(img, previewPhotoBean.getPhotoUrl());

        ViewGroup.LayoutParams layoutParams = mLlContainer.getLayoutParams();
        // For example, a spec width of 240 gives a scale of 0.75, so the container is 15 + 157.5 =
        // 172.5 dp wide and 232.5 dp tall; a width of 300 gives 225 dp by 310 dp.
        layoutParams.width = DensityUtils.dip2px(context, 15 + 210 * getScaleFactor());
        layoutParams.height = DensityUtils.dip2px(context, 310 * getScaleFactor());
        mLlContainer.setLayoutParams(layoutParams);
    }

    /**
     * 根据选中尺寸的宽度返回预览图的缩放倍数
     */
    private float getScaleFactor() {
        // The bands are: above 260 gives 1, 200 through 260 inclusive gives 0.75, and anything
        // below 200 gives 0.5.
        if (Constants.Select_Size_width > 260) {
            return 1f;
        } else if (Constants.Select_Size_width <= 260 && Constants.Select_Size_width >= 200.0) {
            return 0.75f;
        } else {
            return 0.5f;
        }
    }
}
