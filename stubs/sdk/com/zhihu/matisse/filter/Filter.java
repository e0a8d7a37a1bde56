// Stand-in for Matisse's Filter (com.zhihu.matisse.filter, the image picker library, not served by any
// registry): a rule that may refuse a picked image; Matisse.obtainPathResult applies it.
package com.zhihu.matisse.filter;

import android.content.Context;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.util.Set;

public abstract class Filter {

    /** The mime types this filter looks at; other items pass without being looked at. */
    protected abstract Set<MimeType> constraintTypes();

    /** null accepts the item, a cause refuses it. */
    public abstract IncapableCause filter(Context context, Item item);

    protected boolean needFiltering(Context context, Item item) {
        for (MimeType type : constraintTypes()) {
            // Compares mimeType strings exactly; Matisse instead calls each type's checkType on
            // the item's content URI.
            if (type.toString().equals(item.mimeType)) {
                return true;
            }
        }
        return false;
    }
}
