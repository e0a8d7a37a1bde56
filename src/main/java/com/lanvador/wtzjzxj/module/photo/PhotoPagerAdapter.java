/*
 * Pager adapter over page views that the caller builds in advance, one per photo. instantiateItem
 * takes the view for a position and loads its photo, from the network or from a local file. It
 * hooks the long press to the listener and adds the view to the container. destroyItem takes the
 * same view out again, so it can be added back when the user pages back to it.
 */
package com.lanvador.wtzjzxj.module.photo;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanvador.wtzjzxj.R;
import com.lanvador.wtzjzxj.bean.picture.FkPhotosBean;
import com.lanvador.wtzjzxj.utils.ImageSaver;
import com.lanvador.wtzjzxj.utils.fresco.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the full-screen picture viewer: one prepared page view per photo. A long press asks the
 * listener for the save bar.
 */
public class PhotoPagerAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<FkPhotosBean> photos;
    /**
     * Built by the caller. getCount comes from this list, so photos must have at least as many
     * entries, or instantiateItem throws IndexOutOfBoundsException.
     */
    private List<View> pageViews;
    private PhotoPagerListener listener;

    public PhotoPagerAdapter(Context context, ArrayList<FkPhotosBean> photos, List<View> pageViews, PhotoPagerListener listener) {
        this.context = context;
        this.photos = photos;
        this.pageViews = pageViews;
        this.listener = listener;
    }

    public void setListener(PhotoPagerListener listener) {
        this.listener = listener;
    }

    public void saveImage(int index, String url) {
        ImageSaver.getInstance(context).save(url);
    }

    @Override
    public int getCount() {
        return pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is its page view itself, so identity comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View pageView = pageViews.get(position);
        SimpleDraweeView photoView = pageView.findViewById(R.id.photo_view);
        // an image sent in this session is a local path, loaded as a file like its chat row
        String image = photos.get(position).getImage();
        // The test looks for "http" anywhere in the string. A path such as "/storage/a.jpg" has no
        // such text and goes to loadLocalImage.
        if (image.contains("http")) {
            ImageLoader.getInstance().loadImage(photoView, image);
        } else {
            ImageLoader.getInstance().loadLocalImage(photoView, image);
        }
        pageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The listener must not be null here. Returning true consumes the long press, so
                // no click follows it.
                listener.showBottomBar();
                return true;
            }
        });
        // The view is reused from pageViews, so it must not still sit in another parent.
        // destroyItem removes it before it comes back.
        container.addView(pageView);
        return pageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public interface PhotoPagerListener {
        void showBottomBar();
    }
}
