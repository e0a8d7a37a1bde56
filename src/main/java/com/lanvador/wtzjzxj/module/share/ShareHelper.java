/*
 * Posts a share to WeChat through Umeng's ShareAction. The text is the title, summary and link
 * joined together, and the image is built from the content's icon. The host Activity must forward
 * its onActivityResult here, so Umeng can complete the share when control returns from WeChat.
 */
package com.lanvador.wtzjzxj.module.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanvador.wtzjzxj.bean.share.ShareContent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Shares a title, summary, link and icon to WeChat through Umeng share. The context must be an Activity.
 */
public class ShareHelper {

    private Context context;

    public ShareHelper(Context context) {
        this.context = context;
    }

    public void share(ShareContent content, String extra) {
        // Throws ClassCastException when the helper was built with a non-Activity context.
        Activity activity = (Activity) context;
        new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN)
                .withText(content.getTitle() + content.getSummary() + content.getLinkUrl())
                .withMedia(new UMImage(activity, content.getIcon()))
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }
                }).share();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the result to UMShareAPI for the same context. Without this call the share's
        // return from WeChat is not processed.
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data);
    }
}
