// Stand-in for Matisse's IncapableCause (com.zhihu.matisse.internal.entity, the image picker library, not
// served by any registry): why a filter refused an image; Matisse.obtainPathResult toasts the message.
package com.zhihu.matisse.internal.entity;

public class IncapableCause {

    /**
     * Matisse's class also has a title and a static handleCause that shows the cause.
     */
    public final int form;
    public final String message;

    public IncapableCause(int form, String message) {
        this.form = form;
        this.message = message;
    }
}
