/*
 * Binds rows of the feedback chat list for messages shown on the left side, using
 * feedback_left_layout. convert reads the FeedBackBean at the position and compares its time with
 * the row above to decide whether a timestamp is shown. It then shows either the text or an image
 * for the row.
 */
package com.lanvador.wtzjzxj.module.message.adapter;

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

public class LeftMessageAdapter extends BaseItemAdapter {

    /**
     * Greeting that replaces the content of the first row whenever that row is a text message,
     * whatever the row's own content is.
     */
    public static final String content = "您好，很高兴为您服务。\n(正常工作时间:周一~周五\n09:30~12:00，14:00~18:00)";


    @Override
    public int getLayoutId() {
        return R.layout.feedback_left_layout;
    }

    @Override
    public void convert(ViewHolder holder, int position, List list) {


        TextView   contentView = (TextView) holder.getView(R.id.tv_content);
        SimpleDraweeView flash_image = (SimpleDraweeView) holder.getView(R.id.flash_image);
        TextView   timeView = (TextView) holder.getView(R.id.tv_time);

        FeedBackBean dataBean = (FeedBackBean) list.get(position);
        if (dataBean!=null){
            // The first row always shows its time. Each later row shows it only when its
            // createTimeMs is more than 600000 ms (10*60*1000) after the previous row. A gap of
            // exactly 600000 hides it, 600001 shows it, and a negative gap hides it.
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
            // A zero time gives empty text instead of formatting 0.
            timeView.setText(dataBean.getCreateTimeMs()==0?"":
                    DateUtils.formatTime(dataBean.getCreateTimeMs()));

            if("text".equals(dataBean.getMsgType())){
                flash_image.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(position==0?content:dataBean.getContent());
            }else{
                flash_image.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.GONE);
                ImageLoader.getInstance().loadImage(flash_image,dataBean.getImages(), R.mipmap.feedback_user_head);
            }

        }
    }
}
