// Stand-in for Matisse's CaptureStrategy (com.zhihu.matisse.internal.entity, the image picker library, not
// served by any registry): where a captured photo would go (public directory or not, FileProvider authority).
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {

    public final boolean isPublic;
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
