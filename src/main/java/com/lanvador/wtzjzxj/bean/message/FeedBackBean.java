/*
 * One entry in the feedback conversation. Setters cover the fields an entry built in the app
 * needs. createTimeMs and list have getters only, so an entry built here keeps their defaults, 0
 * and null.
 */
package com.lanvador.wtzjzxj.bean.message;

import java.io.Serializable;
import java.util.List;

/**
 * One feedback message. feedbackType "feed" is the user's, "response" the service's,
 * "common_question" the welcome card holding the common questions in list.
 */
public class FeedBackBean implements Serializable {

    /**
     * msgType is separate from feedbackType; nothing here links the two.
     */
    private String msgType;
    private String feedbackType;
    private String content;
    /**
     * images is one String, not a list; nothing here splits it.
     */
    private String images;
    private String avatar;
    private long createTimeMs;
    /**
     * getList returns the list as it is held, so callers see null when the data carried none.
     */
    private List<ListBean> list;

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getFeedbackType() {
        return feedbackType;
    }

    public void setFeedbackType(String feedbackType) {
        this.feedbackType = feedbackType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public long getCreateTimeMs() {
        return createTimeMs;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One common question with its answer, for the common_question card; it can only be read.
     */
    public static class ListBean implements Serializable {

        private String question;
        private String answer;

        public String getQuestion() {
            return question;
        }

        public String getAnswer() {
            return answer;
        }
    }
}
