/*
 * Shows the photos passed in the intent, lets the user pick one of them or, for specs that allow
 * it, all of them, and turns that choice into an order before opening the payment screen. The
 * small grid in colorRecycler, driven by photoAdapter, marks the chosen photo. The horizontal
 * photoRecycler, driven by previewAdapter, shows large previews of the current choice through
 * refreshPreview. selectAll and selectedPhoto are the shared selection state:
 * buildPhotoNumbersJson turns them into a JSON array string that is both the orderMap key and the
 * request payload. A pay tap reuses a cached order for the same key, or calls
 * presenter.submitOrder, whose result comes back through showOrder, which caches the order and
 * opens PayActivity.
 */
package com.lanvador.wtzjzxj.module.preview;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvador.wtzjzxj.R;
import com.lanvador.wtzjzxj.base.BaseActivity;
import com.lanvador.wtzjzxj.bean.order.Order;
import com.lanvador.wtzjzxj.bean.preview.PreviewPhotoBean;
import com.lanvador.wtzjzxj.bean.preview.PreviewPhotoListBean;
import com.lanvador.wtzjzxj.config.Constants;
import com.lanvador.wtzjzxj.dialog.LoadingDialog;
import com.lanvador.wtzjzxj.dialog.LoginDialog;
import com.lanvador.wtzjzxj.module.editphoto.ColorAdapter;
import com.lanvador.wtzjzxj.module.pay.PayActivity;
import com.lanvador.wtzjzxj.module.photograph.CameraActivity;
import com.lanvador.wtzjzxj.utils.OrderStatusStore;
import com.lanvador.wtzjzxj.view.view.ListAdapter;
import com.lanvador.wtzjzxj.view.view.BaseRecyclerAdapter.OnItemClickListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class PreviewActivity extends BaseActivity implements View.OnClickListener, PreviewContract.PreviewView {

    private static final String TAG = "预览图片";
    private ImageView backButton;
    private RecyclerView photoRecycler, colorRecycler;
    /**
     * Despite its name, this adapter feeds colorRecycler's thumbnail grid, not photoRecycler.
     */
    private ListAdapter photoAdapter;
    private List<PreviewPhotoBean> list;
    private RelativeLayout payLayout;
    private TextView selectAllView;
    /**
     * Toggled by the mTvSelectAll view; while true, both the preview and the submitted photo
     * numbers cover every photo in list.
     */
    private boolean selectAll;
    private PreviewContract.PreviewPresenter presenter;
    private LoadingDialog loadingDialog;
    /**
     * The order handed to PayActivity; it is set before each call to startPayActivity, either from
     * orderMap or from a fresh showOrder.
     */
    private Order currentOrder;
    //用于存储已经提交过的订单,可能选中了一张或多张照片，根据照片编号作为唯一标识
    private Map<String, Order> orderMap = new HashMap<>();
    //记录当前用于预览的图片，如果是选中全部，则默认选择第一张作为预览图
    private PreviewPhotoBean selectedPhoto;
    /**
     * Feeds photoRecycler with the large previews rebuilt by refreshPreview.
     */
    private ListAdapter previewAdapter;

    @Override
    public void attachPresenter(Object presenter) {
        setPresenter((PreviewContract.PreviewPresenter) presenter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        // The presenter's constructor calls attachPresenter back on this view, which stores it
        // through setPresenter, so no reference is kept here and presenter is set before any click
        // can arrive.
        new PreviewPresenterImpl(this);
        initViews();
    }

    private void initViews() {
        loadingDialog = new LoadingDialog(this);

        backButton = findViewById(R.id.preview_back);
        payLayout = findViewById(R.id.preview_pay);
        findViewById(R.id.mTvRe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PreviewActivity.this, CameraActivity.class));
            }
        });
        backButton.setOnClickListener(this);
        payLayout.setOnClickListener(this);

        ((TextView) findViewById(R.id.mTvName)).setText(Constants.Select_Size_Name);
        ((TextView) findViewById(R.id.mTv)).setText("(" + Constants.Select_Size_width + " x " + Constants.Select_Size_height + " px )");
        //获取传入的图片列表
        PreviewPhotoListBean previewPhotoListBean = (PreviewPhotoListBean) getIntent().getSerializableExtra("previewphotolist");
        // The list must hold at least one photo, because list.get(0) below and in the item click
        // path would throw on an empty list.
        list = previewPhotoListBean.getPhotoList();
        //外层的图片列表，刚进入时默认选择第一张
        list.get(0).setChekedStatus(1);
        colorRecycler = findViewById(R.id.editphoto_color);
        // The span count equals the photo count, so every thumbnail fits in a single row; for
        // example, 3 photos give 3 equal columns.
        colorRecycler.setLayoutManager(new GridLayoutManager(this, list.size()));
        colorRecycler.setAdapter(getAdapter());

        selectAllView = findViewById(R.id.mTvSelectAll);
        selectAllView.setOnClickListener(this);
        //如果是彩色套餐，则可以选择全部或单张图片，否则只能有一张图片。
        selectAllView.setVisibility(previewPhotoListBean.getSpec().isCanSelectColorMeal() ? View.VISIBLE : View.GONE);

        //初始化RecyclerView的适配器
        photoRecycler = findViewById(R.id.mRecyclePhoto);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        photoRecycler.setLayoutManager(linearLayoutManager);
        photoRecycler.setAdapter(getPreviewAdapter());

        // This runs before selectedPhoto is assigned further down, so refreshPreview itself falls
        // back to the first photo.
        refreshPreview();

        // The listener is on photoAdapter, so the tapped position is read from colorRecycler,
        // where that adapter is attached.
        photoAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView) {
                int currentPosition = colorRecycler.getChildAdapterPosition(itemView);
                // getChildAdapterPosition returns -1 (NO_POSITION) for a view that no longer has
                // an adapter position, so that case and out-of-range positions are ignored.
                if (currentPosition < list.size() && currentPosition >= 0) {
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setChekedStatus(0);
                    }
                    list.get(currentPosition).setChekedStatus(1);
                    photoAdapter.notifyDataSetChanged();
                    selectedPhoto = list.get(currentPosition);
                    // Tapping one photo leaves select-all mode, so the next pay tap keys the order
                    // on that single photo only.
                    selectAll = false;
                    refreshPreview();
                }
            }
        });
        selectedPhoto = list.get(0);
        // The adapter gets the same list object whose checked flags are changed in place, so
        // notifyDataSetChanged is enough to redraw the marks.
        photoAdapter.setList(list);
        photoAdapter.notifyDataSetChanged();
    }

    private ListAdapter getPreviewAdapter() {
        if (previewAdapter == null) {
            previewAdapter = new ListAdapter(this);
            previewAdapter.setItemAdapter(new PreviewPhotoAdapter(this));
        }
        return previewAdapter;
    }

    /**
     * 初始化外层照片列表适配器
     */
    private ListAdapter getAdapter() {
        if (photoAdapter == null) {
            photoAdapter = new ListAdapter(this);
            photoAdapter.setItemAdapter(new ColorAdapter(this));
        }
        return photoAdapter;
    }

    //刷新预览内容
    private void refreshPreview() {
        // A new list is built on each refresh, so previewAdapter never holds the backing list
        // itself. It contains every photo in select-all mode and otherwise only selectedPhoto.
        if (list != null) {
            List<PreviewPhotoBean> previewList = new ArrayList<>();
            if (selectAll) {
                previewList.addAll(list);
            } else {
                if (selectedPhoto == null) {
                    selectedPhoto = list.get(0);
                }
                previewList.add(selectedPhoto);
            }
            previewAdapter.setList(previewList);
            previewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mTvSelectAll:
                // The flag is flipped first because selectAllPhotos and refreshPreview both read
                // the new value.
                selectAll = !selectAll;
                selectAllPhotos();
                refreshPreview();
                break;
            case R.id.preview_back:
                finishActivity();
                break;
            case R.id.preview_pay:
                //需要登录时，先弹出登录框
                if (LoginDialog.isVivoChannel()) {
                    new LoginDialog(PreviewActivity.this, "登陆保存电子照", new LoginDialog.LoginListener() {
                        @Override
                        public void onLoginSuccess() {
                            if (orderMap.containsKey(buildPhotoNumbersJson())) {
                                currentOrder = orderMap.get(buildPhotoNumbersJson());
                                startPayActivity();
                            } else {
                                presenter.submitOrder(buildPhotoNumbersJson(), selectAll);
                            }
                        }
                    }).show();
                } else {
                    //如果进行提交过的订单，直接从提交过的订单中取出
                    if (orderMap.containsKey(buildPhotoNumbersJson())) {
                        currentOrder = orderMap.get(buildPhotoNumbersJson());
                        startPayActivity();
                    } else {
                        //生成订单
                        presenter.submitOrder(buildPhotoNumbersJson(), selectAll);
                    }
                }
                break;
        }
    }

    /**
     * 选中的照片，需要转化为json字符串
     */
    private String buildPhotoNumbersJson() {
        // For example, with select-all off and a selected photo numbered p2 the result is ["p2"];
        // with select-all on and photos p1, p2 it is ["p1","p2"]. Because the list order is kept,
        // the same choice always yields the same orderMap key.
        List<String> photoNumbers = new ArrayList<>();
        if (!selectAll) {
            photoNumbers.add(selectedPhoto.getPhotoNumber());
        } else {
            for (int i = 0; i < list.size(); i++) {
                photoNumbers.add(list.get(i).getPhotoNumber());
            }
        }
        JSONArray array = new JSONArray(photoNumbers);
        return array.toString();
    }


    /**
     * 全选按钮点击事件
     */
    private void selectAllPhotos() {
        // Turning select-all off still leaves the first photo checked and selected, so exactly one
        // photo stays marked. In both modes selectedPhoto becomes the first photo.
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setChekedStatus(selectAll ? 1 : 0);
        }
        if (list.size() > 0) {
            list.get(0).setChekedStatus(1);
            selectedPhoto = list.get(0);
            photoAdapter.notifyDataSetChanged();
        }

    }

    public void setPresenter(PreviewContract.PreviewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showOrder(Order order) {
        // The order is cached under the chosen photo numbers (the JSON array), so a later pay tap
        // with the same choice opens this order again; select-all and one photo differ.
        currentOrder = order;
        orderMap.put(buildPhotoNumbersJson(), currentOrder);
        //记录该订单的初始状态
        OrderStatusStore.getInstance().saveStatus(currentOrder.getId() + "", "0");
        startPayActivity();
    }

    /**
     * Both the cached path and the fresh-order path set currentOrder first, and it travels as the
     * "order" extra.
     */
    private void startPayActivity() {
        Intent intent = new Intent(PreviewActivity.this, PayActivity.class);
        intent.putExtra("order", currentOrder);
        startActivity(intent);
    }

    @Override
    protected void onInitData() {

    }

    /**
     * 显示等待框
     */
    @Override
    public void showLoading() {
        // The isShowing checks make repeated show or hide calls from the presenter harmless.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * 隐藏等待框
     */
    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name TAG is opened here and closed in onPause, and the "zm_preview" event is
        // counted on every resume.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
        MobclickAgent.onEvent(this, "zm_preview");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press, with a repeat count of 0, finishes the screen and consumes the
        // key; auto-repeats from a held key fall through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finishActivity();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void finishActivity() {
        finish();
    }

}
