/*
 * Thin singleton wrapper over Fresco's SimpleDraweeView: every method first sets how the view's
 * hierarchy should look, then hands Fresco a URI to load.
 */
package com.lanvador.wtzjzxj.utils.fresco;

import android.net.Uri;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lanvador.wtzjzxj.utils.DensityUtils;

import java.io.File;

/**
 * Loads images into Fresco views.
 */
public class ImageLoader {

    private static ImageLoader instance;

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public void loadImage(SimpleDraweeView view, String url) {
        view.setImageURI(url);
    }

    public void loadImage(SimpleDraweeView view, String url, int placeholderRes) {
        // The placeholder stays on the view's hierarchy, so a later loadImage call without one
        // keeps showing it while loading.
        view.getHierarchy().setPlaceholderImage(placeholderRes);
        view.setImageURI(url);
    }

    public void loadRoundImage(SimpleDraweeView view, String url, int placeholderRes, int radiusDp) {
        view.getHierarchy().setPlaceholderImage(placeholderRes);
        // The radius is given in dp and turned into pixels, so 4 dp at density 2 gives 8 px.
        view.getHierarchy().setRoundingParams(
                RoundingParams.fromCornersRadius(DensityUtils.dip2px(view.getContext(), radiusDp)));
        view.setImageURI(url);
    }

    public void loadLocalImage(SimpleDraweeView view, String path) {
        // Local paths become file URIs, and loadResImage builds a resource URI from the id in the
        // same way.
        view.setImageURI(Uri.fromFile(new File(path)));
    }

    public void loadResImage(SimpleDraweeView view, int res) {
        view.setImageURI(UriUtil.getUriForResourceId(res));
    }
}
