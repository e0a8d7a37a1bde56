/*
 * Binds a left-side row that lists common questions as tappable lines, using
 * feedback_left_layout_common_question. It applies the same timestamp rule as the other message
 * rows. It then adds one TextView per entry of the bean's question list to the tv_content
 * LinearLayout. A tap reports that question's index in the list to the QuestionClickListener given
 * to the constructor.
 */
package com.lanvador.wtzjzxj.module.message.adapter;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvador.wtzjzxj.R;
import com.lanvador.wtzjzxj.bean.message.FeedBackBean;
import com.lanvador.wtzjzxj.module.message.FeedBackActivity;
import com.lanvador.wtzjzxj.utils.DateUtils;
import com.lanvador.wtzjzxj.view.view.BaseItemAdapter;
import com.lanvador.wtzjzxj.view.view.ViewHolder;

import java.util.List;

public class QuestionItemAdapter extends BaseItemAdapter {

    /**
     * Receives the zero-based index of the tapped question, called from each question line's click
     * handler.
     */
    FeedBackActivity.QuestionClickListener listener;

    public QuestionItemAdapter(FeedBackActivity.QuestionClickListener listener) {
        this.listener=listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.feedback_left_layout_common_question;
    }

    @Override
    public void convert(ViewHolder holder, int position, List list) {

        LinearLayout contentView = (LinearLayout) holder.getView(R.id.tv_content);
        TextView   timeView = (TextView) holder.getView(R.id.tv_time);

        FeedBackBean dataBean = (FeedBackBean) list.get(position);
        if (dataBean!=null){
            // First row always shows its time; later rows show it only when more than 10 minutes
            // (600000 ms) after the previous row.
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

              contentView.setVisibility(View.VISIBLE);
            List<FeedBackBean.ListBean> content=dataBean.getList();
            // Questions are added only while the layout holds at most two children. Once it holds
            // three or more, later binds of the same view add nothing, so the lines are not
            // appended twice.
            if (content!=null&&contentView.getChildCount()<=2){
                for (int i = 0; i < content.size(); i++) {
                    TextView tv=new TextView(contentView.getContext());
                    tv.setTextSize(14);
                    tv.setTextColor(ContextCompat.getColor(contentView.getContext(),R.color.blue));
                    // Lines are numbered from 1 for display, so index 0 reads "1 : ...", while the
                    // tag keeps the zero-based index.
                    tv.setText((i+1)+" : "+content.get(i).getQuestion());
                    tv.setTag(i);
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                           // The tag set above is read back here, so the listener gets 0 for the
                           // line shown as 1.
                           int currentPos= (int) v.getTag();
                            listener.onQuestionClick(currentPos);
                        }
                    });
                    contentView.addView(tv);
                }
            }
        }
    }
}
