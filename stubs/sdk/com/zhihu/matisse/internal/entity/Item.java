// Stand-in for Matisse's Item (com.zhihu.matisse.internal.entity, the image picker library, not served by
// any registry): one picked image as the filters see it.
package com.zhihu.matisse.internal.entity;

import android.net.Uri;

public class Item {

    public final String mimeType;
    /** Bytes. */
    public final long size;
    private final Uri mUri;

    /**
     * Matisse builds the URI from a MediaStore id; here the caller passes it in.
     */
    public Item(Uri uri, String mimeType, long size) {
        mUri = uri;
        this.mimeType = mimeType;
        this.size = size;
    }

    public Uri getContentUri() {
        return mUri;
    }
}
