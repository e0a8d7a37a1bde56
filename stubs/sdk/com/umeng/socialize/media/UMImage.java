// Stand-in for Umeng share's UMImage (com.umeng.socialize.media, the Umeng social share SDK, not served by
// any registry): an image to share, given by its URL, with an optional thumbnail.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final String mUrl;
    private UMImage mThumb;

    public UMImage(Context context, String url) {
        mUrl = url;
    }

    public void setThumb(UMImage thumb) {
        mThumb = thumb;
    }

    public String toUrl() {
        return mUrl;
    }
}
