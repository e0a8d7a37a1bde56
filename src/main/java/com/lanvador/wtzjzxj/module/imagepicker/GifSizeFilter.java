/*
 * A Matisse filter that rejects GIFs smaller than a minimum width or height, or larger than a byte
 * limit. A rejected item gets an IncapableCause with a localized message, and returning null lets
 * the item through.
 */
package com.lanvador.wtzjzxj.module.imagepicker;

import android.content.Context;
import android.graphics.Point;

import com.lanvador.wtzjzxj.R;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.utils.PhotoMetadataUtils;

import java.util.HashSet;
import java.util.Set;

public class GifSizeFilter extends Filter {

    private int mMinWidth = 0;
    private int mMinHeight = 0;
    private int mMaxSize;

    public GifSizeFilter(int minWidth, int minHeight, int maxSize) {
        mMinWidth = minWidth;
        mMinHeight = minHeight;
        mMaxSize = maxSize;
    }

    @Override
    public Set<MimeType> constraintTypes() {
        // Only GIFs are constrained, so needFiltering in the base Filter skips every other MIME
        // type.
        return new HashSet<MimeType>() {{
            add(MimeType.GIF);
        }};
    }

    @Override
    public IncapableCause filter(Context context, Item item) {
        if (!needFiltering(context, item)) {
            return null;
        }
        Point size = PhotoMetadataUtils.getBitmapBound(context.getContentResolver(), item.getContentUri());
        // Compares the decoded bounds with the minimums and the item's byte size with mMaxSize.
        // The message reports the minimum width and the limit converted to megabytes.
        if (size.x < mMinWidth || size.y < mMinHeight || item.size > mMaxSize) {
            return new IncapableCause(1,
                    context.getString(R.string.error_gif, mMinWidth, String.valueOf(PhotoMetadataUtils.getSizeInMB(mMaxSize))));
        }
        return null;
    }
}
