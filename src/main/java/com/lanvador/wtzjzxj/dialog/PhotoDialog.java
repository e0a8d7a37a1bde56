/*
 * Full-screen dialog that shows one image loaded through the shared Fresco ImageLoader and closes
 * when the image is tapped.
 */
package com.lanvador.wtzjzxj.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.lanvador.wtzjzxj.R;
import com.lanvador.wtzjzxj.utils.fresco.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;

public class PhotoDialog extends Dialog {
    private SimpleDraweeView photoView;

    public PhotoDialog(Context context) {
        super(context, R.style.fn_fullsreen_dialog_tra);
        setContentView(R.layout.dialog_image);
        photoView = findViewById(R.id.order_photo_dialog_photo);
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoDialog.this.dismiss();
            }
        });
    }

    /**
     * Does nothing if the view was not found in the layout. Because the view is bound in the
     * constructor, this can be called before or after show.
     */
    public void loadImage(String url) {
        if (photoView != null) {
            ImageLoader.getInstance().loadImage(photoView, url);
        }
    }
}
