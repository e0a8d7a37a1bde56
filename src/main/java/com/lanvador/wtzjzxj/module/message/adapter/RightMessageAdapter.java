/*
 * Binds rows of the feedback chat list for messages shown on the right side, using
 * feedback_right_layout. Like the left rows, it shows a timestamp on the first row and after gaps
 * over 10 minutes. It then shows either text or an image, and always sets the head image to the
 * launcher icon. The image view gets the click listener from the constructor and carries its row
 * position as a tag, so one listener serves every row.
 */
package com.lanvador.wtzjzxj.module.message.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanvador.wtzjzxj.R;
import com.lanvador.wtzjzxj.bean.message.FeedBackBean;
import com.lanvador.wtzjzxj.utils.DateUtils;
import com.lanvador.wtzjzxj.view.view.BaseItemAdapter;
import com.lanvador.wtzjzxj.view.view.ViewHolder;
import com.lanvador.wtzjzxj.utils.fresco.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class RightMessageAdapter extends BaseItemAdapter {

    /**
     * Set on each row's image view; the row position is stored on that view under
     * listview_tp_first_index for the listener to read.
     */
    private View.OnClickListener clickListener;

    public RightMessageAdapter(View.OnClickListener clickListener) {
        this.clickListener=clickListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.feedback_right_layout;
    }

    @Override
    public void convert(ViewHolder holder, int position, List list) {

        TextView contentView = (TextView) holder.getView(R.id.tv_content);
        TextView   timeView = (TextView) holder.getView(R.id.tv_time);
        SimpleDraweeView flash_image = (SimpleDraweeView) holder.getView(R.id.flash_image);

        FeedBackBean dataBean = (FeedBackBean) list.get(position);
        if (dataBean!=null){
            // Same rule as the left rows: the first row always shows its time, and later rows show
            // it only after a gap over 600000 ms.
            if (position==0){
                timeView.setVisibility(View.VISIBLE);
            }else {
            FeedBackBean lastData= (FeedBackBean) list.get(position-1);
            long dis=dataBean.getCreateTimeMs()-lastData.getCreateTimeMs();
            //大于10分钟
            if (dis>10*60*1000){
                timeView.setVisibility(View.VISIBLE);
            }else{
                timeView.setVisibility(View.GONE);
            }
            }
            timeView.setText(dataBean.getCreateTimeMs()==0?"":
                    DateUtils.formatTime(dataBean.getCreateTimeMs()));

            if("text".equals(dataBean.getMsgType())){
                flash_image.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(dataBean.getContent());
            }else{
                flash_image.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.GONE);
                // An images value containing "http" loads as a remote image with rounded corners
                // of 10 and fk_iv_default as the fallback. Any other non-empty value, such as a
                // local file path, goes to loadLocalImage, and an empty value loads nothing.
                if (!TextUtils.isEmpty(dataBean.getImages())&&dataBean.getImages().contains("http"))
                    ImageLoader.getInstance().loadRoundImage(flash_image, dataBean.getImages(), R.mipmap.fk_iv_default, 10);
                else if (!TextUtils.isEmpty(dataBean.getImages()))
                    ImageLoader.getInstance().loadLocalImage(flash_image,dataBean.getImages());
            }
            ImageLoader.getInstance().loadResImage((SimpleDraweeView) holder.getView(R.id.head_image),R.mipmap.ic_launcher);

            // The listener and tag are set even for text rows, whose image view is hidden.
            flash_image.setOnClickListener(clickListener);
            flash_image.setTag(R.id.listview_tp_first_index,position);
        }
    }
}
