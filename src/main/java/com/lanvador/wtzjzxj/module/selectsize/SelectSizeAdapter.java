/*
 * Binds one SelectSizeBean to each row of the size list. For each row it loads the icon through
 * ImageLoader, sets the name, and sets the text "instruction | printSize". It picks the background
 * from the bean's checked flag and shows the bottom view only on the last row.
 */
package com.lanvador.wtzjzxj.module.selectsize;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvador.wtzjzxj.R;
import com.lanvador.wtzjzxj.bean.size.SelectSizeBean;
import com.lanvador.wtzjzxj.utils.fresco.ImageLoader;
import com.lanvador.wtzjzxj.view.view.BaseItemAdapter;
import com.lanvador.wtzjzxj.view.view.ViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class SelectSizeAdapter extends BaseItemAdapter {
    /**
     * Used only to fetch the two background drawables.
     */
    Context context;

    public SelectSizeAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.template_select_size;
    }

    @Override
    public void convert(ViewHolder holder, int position, List list) {
        SimpleDraweeView mIvHead = (SimpleDraweeView) holder.getView(R.id.select_size_item_icon);
        TextView mTvTitle = (TextView) holder.getView(R.id.select_size_item_name);
        TextView mTvIntroduce = (TextView) holder.getView(R.id.select_size_item_instruction);
        RelativeLayout itemlayout = (RelativeLayout) holder.getView(R.id.select_size_itemlayout);
        // Both branches set visibility explicitly, because a recycled holder may still carry the
        // state from another position. With 5 items, only position 4 shows the bottom view.
        if (position == list.size() - 1) {
            holder.getView(R.id.mViewBottom).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.mViewBottom).setVisibility(View.GONE);
        }
        SelectSizeBean bean = (SelectSizeBean) list.get(position);
        ImageLoader.getInstance().loadImage(mIvHead, bean.getIcon());
        mTvTitle.setText(bean.getName());
        // For example, instruction "a" and print size "b" produce "a | b".
        mTvIntroduce.setText(bean.getInstruction() + " | " + bean.getPrintSize());
        // 0 means unchecked; any other value, such as the 1 set by the activity, selects the
        // highlighted drawable. Both branches set a background, so recycled rows never keep an old
        // one.
        if (bean.getIsChecked() == 0)
        itemlayout.setBackground(context.getDrawable(R.drawable.serach_item_layout_back));
        else itemlayout.setBackground(context.getDrawable(R.drawable.serach_item_layout_back_onclick));

    }
}
