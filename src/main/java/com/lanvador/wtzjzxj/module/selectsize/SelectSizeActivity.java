/*
 * Shows the list of photo sizes, marks the one the user taps and then continues one of two flows,
 * chosen by the TYPE extra. onCreate builds the presenter, which registers itself through
 * attachPresenter, and then asks it for the size list; the result comes back asynchronously
 * through showSizeList. A tap on a row highlights it and records its id, height, width and name in
 * Constants. With type 0 the tap opens CameraActivity with the size id. With any other type it
 * submits the image from IMAGE_PATH, and the presenter's reply ends in showPreview (opens
 * PreviewActivity) or showError.
 */
package com.lanvador.wtzjzxj.module.selectsize;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanvador.wtzjzxj.R;
import com.lanvador.wtzjzxj.base.BaseActivity;
import com.lanvador.wtzjzxj.bean.preview.PreviewPhotoListBean;
import com.lanvador.wtzjzxj.bean.size.SelectSizeBean;
import com.lanvador.wtzjzxj.config.Constants;
import com.lanvador.wtzjzxj.dialog.LoadingDialog;
import com.lanvador.wtzjzxj.module.statistics.PageTracker;
import com.lanvador.wtzjzxj.module.photograph.CameraActivity;
import com.lanvador.wtzjzxj.module.preview.PreviewActivity;
import com.lanvador.wtzjzxj.module.search.SearchActivity;
import com.lanvador.wtzjzxj.utils.ChannelUtils;
import com.lanvador.wtzjzxj.utils.ToastUtils;
import com.lanvador.wtzjzxj.view.view.ListAdapter;
import com.lanvador.wtzjzxj.view.view.BaseRecyclerAdapter.OnItemClickListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 尺寸选择界面
 */
public class SelectSizeActivity extends BaseActivity implements View.OnClickListener, SelectSizeContract.View {
    private ImageView backButton;
    private LinearLayout searchLayout;
    private RecyclerView recyclerView;
    private ListAdapter adapter;

    /**
     * Starts empty and is replaced by showSizeList. The click handler indexes it by adapter
     * position, so it must be the same list the adapter is showing.
     */
    private List<SelectSizeBean> list = new ArrayList<>();
    private SelectSizeContract.Presenter presenter;

    private static final String TAG = "选择尺寸";

    //流程类型：0 选完尺寸后去拍照，1 使用传入的图片选完尺寸后直接上传
    public static final String TYPE = "type";

    //Intent 传参的键：选中的尺寸 id 和图片路径
    public static final String SPEC_ID = "specid";
    public static final String IMAGE_PATH = "imagepath";

    private int type;
    private String imagePath;

    //记录选中的的尺寸的id
    private int selectedSizeId = 0;
    private LoadingDialog loadingDialog;
    private ImageView moreButton;


    @Override
    public void attachPresenter(Object object) {
        setPresenter((SelectSizeContract.Presenter) object);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_size);
        // The presenter's constructor calls attachPresenter, which sets the presenter field. This
        // must run before initData, which calls presenter.loadSizeList.
        new SelectSizePresenter(this);
        initViews();
        initData();
        PageTracker.trackPage("selectSizePage");
    }

    private void initData() {
        // The model runs the request on the io scheduler and replies on the main thread, so the
        // list arrives after onCreate has finished. By then the adapter from initViews exists.
        presenter.loadSizeList();
        Intent intent = getIntent();
        // Defaults to 0 when the extra is absent, which means the camera flow.
        type = intent.getIntExtra(TYPE, 0);
        // imagePath is read only for type 1 and stays null otherwise. openSearch then forwards
        // that null.
        if (type == 1)
            imagePath = intent.getStringExtra(IMAGE_PATH);
    }

    private void initViews() {
        loadingDialog = new LoadingDialog(SelectSizeActivity.this, 1);
        backButton = findViewById(R.id.select_size_back);
        moreButton = findViewById(R.id.mIvMore);
        moreButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        searchLayout = findViewById(R.id.select_size_searchlayout);
        searchLayout.setOnClickListener(this);
        recyclerView = findViewById(R.id.select_size_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // getAdapter creates the adapter lazily, so the adapter field is non-null before the
        // listener is set on the next line.
        recyclerView.setAdapter(getAdapter());
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // getChildAdapterPosition returns -1 (RecyclerView.NO_POSITION) when the view has
                // no adapter position, so such taps are ignored.
                int position = recyclerView.getChildAdapterPosition(view);
                if (position != -1) {
                    // Clears every row's flag first so that exactly one row is checked.
                    // SelectSizeAdapter reads the flag to pick each row's background.
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setIsChecked(0);
                    }
                    list.get(position).setIsChecked(1);
                    adapter.setList(list);
                    adapter.notifyDataSetChanged();
                    selectedSizeId = list.get(position).getId();
                    if (selectedSizeId != 0) {
                        if (type == 0) {
                            Intent intent = new Intent(SelectSizeActivity.this, CameraActivity.class);
                            intent.putExtra(SPEC_ID, selectedSizeId);
                            startActivity(intent);
                        } else {
                            // The size id is sent as a decimal string, for example 12 becomes
                            // "12". The presenter shows the loading dialog until the request ends.
                            presenter.submitPhoto(ChannelUtils.encodeImage(imagePath), selectedSizeId + "");
                        }
                        // Written in both flows, after the camera activity has been started or the
                        // photo submitted.
                        Constants.Select_Size_Id = selectedSizeId;
                        Constants.Select_Size_height = list.get(position).getHeight();
                        Constants.Select_Size_width = list.get(position).getWidth();
                        Constants.Select_Size_Name = list.get(position).getName();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_size_back:
                finish();
                break;
            case R.id.select_size_searchlayout:
                openSearch();
                break;
            // The more icon behaves the same as the search bar.
            case R.id.mIvMore:
                openSearch();
                break;
        }
    }

    /**
     * Forwards type and imagePath so the search screen can continue the same flow.
     */
    private void openSearch() {
        Intent intent = new Intent(SelectSizeActivity.this, SearchActivity.class);
        intent.putExtra(TYPE, type);
        intent.putExtra(IMAGE_PATH, imagePath);
        startActivity(intent);
    }

    /**
     * The item adapter supplies the row layout and binds each SelectSizeBean, while ListAdapter
     * holds the list.
     */
    private ListAdapter getAdapter() {
        if (adapter == null) {
            adapter = new ListAdapter(SelectSizeActivity.this);
            adapter.setItemAdapter(new SelectSizeAdapter(this));
        }
        return adapter;
    }

    public void setPresenter(SelectSizeContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showSizeList(List<SelectSizeBean> list) {
        // Replacing the field keeps the click handler's positions in step with what the adapter
        // displays.
        this.list = list;
        adapter.setList(this.list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showPreview(PreviewPhotoListBean listBean) {
        // If the photo list is null or empty, nothing happens and no message is shown.
        if (listBean.getPhotoList() != null && listBean.getPhotoList().size() != 0) {
            Intent intent = new Intent(this, PreviewActivity.class);
            intent.putExtra("previewphotolist", listBean);
            startActivity(intent);
        }
    }

    @Override
    public void showError(String msg) {
        ToastUtils.showToast(msg, true);
    }

    @Override
    public void showLoading() {
        // The isShowing checks make repeated calls harmless: show only shows a hidden dialog, and
        // dismiss only dismisses a visible one.
        if (loadingDialog != null && !loadingDialog.isShowing())
            loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page timing under TAG, started here and ended in onPause.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }
}
