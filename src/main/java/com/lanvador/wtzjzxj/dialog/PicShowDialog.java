/*
 * Full-screen image pager with a page counter and a bottom bar for saving the current image.
 * Callers set the photo list and the starting index, then call show. show builds one inflated page
 * per photo, makes a new PhotoPagerAdapter and jumps to index. Page changes keep index current,
 * the adapter calls showBottomBar back through PhotoPagerListener, save hands index and that
 * photo's image address to the adapter, and dismiss resets index to 0.
 */
package com.lanvador.wtzjzxj.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvador.wtzjzxj.R;
import com.lanvador.wtzjzxj.bean.picture.FkPhotosBean;
import com.lanvador.wtzjzxj.module.photo.PhotoPagerAdapter;
import com.lanvador.wtzjzxj.utils.ImageSaver;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览弹窗
 */
public class PicShowDialog extends Dialog implements View.OnClickListener, PhotoPagerAdapter.PhotoPagerListener {


    /**
     * Must be an Activity, because the constructor casts it to read the display.
     */
    Context mContext;
    private TextView pageNumberView;
    private ViewPager viewPager;
    private FrameLayout frameLayout;
    private TextView cancelButton;
    private TextView saveButton;
    protected ImageSaver imageSaver;
    //存放图片的数据
    private ArrayList<FkPhotosBean> photos;
    //VIewpager适配器
    private PhotoPagerAdapter adapter;
    //页面视图集合
    private List<View> pageViews;
    //全选布局
    private LinearLayout bottomLayout;
    private RelativeLayout picShowLayout;
    //记录查看了第几个图片
    private int index = 0;
    /**
     * Static flag set to true whenever a dialog is constructed, and shared by all instances.
     */
    public static boolean isOpen;


    public PicShowDialog(Context context) {
        super(context, R.style.fk_nomal_dialog);

        this.mContext = context;
        setContentView(R.layout.fk_fm_pic_dialog);
        isOpen = true;
        initViews();
        imageSaver = ImageSaver.getInstance(mContext);
        // Created before any call to show, because show clears and refills this list.
        pageViews = new ArrayList<View>();

        Display display = ((Activity) mContext).getWindowManager()
                .getDefaultDisplay();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // The width is taken from the display, then setLayout below sets both dimensions to match
        // parent.
        lp.width = display.getWidth();
        getWindow().setAttributes(lp);
        //dialog充满屏幕
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void initViews() {
        picShowLayout = findViewById(R.id.gyb_picshow_layout);
        pageNumberView = findViewById(R.id.content_pic_number);
        viewPager = findViewById(R.id.vp);
        frameLayout = findViewById(R.id.fl_layout);

        bottomLayout = findViewById(R.id.ll_all);

        cancelButton = findViewById(R.id.tv_cancel);
        saveButton = findViewById(R.id.tv_save);

        bottomLayout.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        findViewById(R.id.content_pic_back).setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.content_pic_back:
                dismiss();
                break;
            case R.id.tv_cancel:
            // Cancel and a tap on the bar's own layout both hide the bar with the same animation.
            case R.id.ll_all:
                bottomLayout.setVisibility(View.GONE);
                Animation mHiddenAction = AnimationUtils.loadAnimation(mContext, R.anim.imagetext_anim_bottom);
                bottomLayout.startAnimation(mHiddenAction);
                break;

            case R.id.tv_save:

                // Saves the photo on the last selected page. index and photos stay in step because
                // show builds the pages from this same list.
                adapter.saveImage(index, photos.get(index).getImage());
                bottomLayout.setVisibility(View.GONE);
                Animation mHiddenAction2 = AnimationUtils.loadAnimation(mContext, R.anim.imagetext_anim_bottom);
                bottomLayout.startAnimation(mHiddenAction2);
                break;

            default:
                break;
        }
    }


    @Override
    public void show() {
        super.show();
        if (adapter != null)
            adapter.notifyDataSetChanged();

        // With no photos set, an empty list gives an empty pager instead of a null failure.
        if (photos == null) {
            photos = new ArrayList<FkPhotosBean>();
        }

        pageViews.clear();

        for (int i = 0; i < photos.size(); i++) {
            View view;

            // Addresses containing .gif get the animated layout and all others the still-image
            // one, giving one view per photo in list order.
            if (photos.get(i).getImage().contains(".gif")) { //动图
                view = View.inflate(mContext, R.layout.layout2, null);
            } else {      //正常静态图
                view = View.inflate(mContext, R.layout.layout1, null);
            }
            pageViews.add(view);
        }

        // A fresh adapter is made on each show, so a list passed through setPhotos takes effect on
        // the next show.
        adapter = new PhotoPagerAdapter(mContext, photos, pageViews, this);
        viewPager.setAdapter(adapter);

        //注册PicShowDialog监听事件
        adapter.setListener(this);
        viewPager.setCurrentItem(index);

        // The counter is set only for two or more photos. At index 2 of 5 it reads 3/5.
        if (1 < photos.size()) {
            pageNumberView.setText(index + 1 + "/" + photos.size());
        }

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {


            @Override
            public void onPageSelected(int position) {
                pageNumberView.setText(position + 1 + "/" + photos.size());
                // Keeps index on the visible page so that save and getIndex refer to it.
                index = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    @Override
    public void dismiss() {
        //关闭图片的时候将角标初始化
        index = 0;
        // index is reset before closing, so the next show starts at the first photo unless
        // setIndex is called again.
        super.dismiss();
    }

    /**
     * 传递照片数据
     *
     * @param photos
     */
    public void setPhotos(ArrayList<FkPhotosBean> photos) {
        this.photos = photos;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Called by the adapter through PhotoPagerListener; shows the save bar and plays the top
     * animation on it.
     */
    @Override
    public void showBottomBar() {
        bottomLayout.setVisibility(View.VISIBLE);
        Animation mShowAction = AnimationUtils.loadAnimation(mContext, R.anim.imagetext_anim_top);
        bottomLayout.startAnimation(mShowAction);
    }
}
