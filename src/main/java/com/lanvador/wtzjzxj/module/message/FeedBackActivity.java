/*
 * Runs a feedback chat screen: message pages load through FeedBackContract.Presenter and are shown
 * in a multi-type list, and the user can send text or a picked picture. The presenter calls
 * showFeedBackList with a page or null, and onSendResult after a send. On success the local copy
 * of the message is built from pendingText, isTextMessage and imagePath, so these must be set
 * before sendMessage. loadingMore blocks overlapping page requests and is cleared when a page
 * result arrives. Canned service replies and common-question answers are built locally from
 * feedBackList, so they need a loaded page first.
 */
package com.lanvador.wtzjzxj.module.message;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvador.wtzjzxj.R;
import com.lanvador.wtzjzxj.bean.message.FeedBackBean;
import com.lanvador.wtzjzxj.bean.message.FeedBackListBean;
import com.lanvador.wtzjzxj.bean.picture.FkPhotosBean;
import com.lanvador.wtzjzxj.dialog.LoadingDialog;
import com.lanvador.wtzjzxj.dialog.PicShowDialog;
import com.lanvador.wtzjzxj.module.imagepicker.ImagePickerLauncher;
import com.lanvador.wtzjzxj.module.message.adapter.LeftMessageAdapter;
import com.lanvador.wtzjzxj.module.message.adapter.QuestionItemAdapter;
import com.lanvador.wtzjzxj.module.message.adapter.RightMessageAdapter;
import com.lanvador.wtzjzxj.utils.ChannelUtils;
import com.lanvador.wtzjzxj.utils.ConfigUtils;
import com.lanvador.wtzjzxj.utils.DateUtils;
import com.lanvador.wtzjzxj.utils.PermissionUtils;
import com.lanvador.wtzjzxj.utils.ScrollHelper;
import com.lanvador.wtzjzxj.utils.ToastUtils;
import com.lanvador.wtzjzxj.view.view.ListAdapter;
import com.lanvador.wtzjzxj.view.view.recycleview.swipetoloadlayout.OnLoadMoreListener;
import com.lanvador.wtzjzxj.view.view.recycleview.swipetoloadlayout.OnRefreshListener;
import com.lanvador.wtzjzxj.view.view.recycleview.swipetoloadlayout.SwipeToLoadLayout;
import com.zhihu.matisse.Matisse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedBackActivity extends FragmentActivity implements View.OnClickListener, FeedBackContract.View, OnRefreshListener, OnLoadMoreListener {

    /**
     * Text of the last send; it is added to the list only once onSendResult reports success.
     */
    private String pendingText;
    /**
     * Path of the last image sent, read by appendUserMessage when isTextMessage is false.
     */
    private String imagePath;
    SwipeToLoadLayout swipeLayout;
    RecyclerView recyclerView;
    LinearLayout noDataLayout;
    ImageView cameraButton;
    ImageView sendButton;
    EditText inputEditText;
    RelativeLayout contentLayout;
    ImageView noDataImage;
    TextView noDataText;
    RelativeLayout rootLayout;
    LinearLayout applyButtonLayout;
    private PicShowDialog imagePreviewDialog;
    private FeedBackContract.Presenter presenter;
    private ListAdapter adapter;
    private FeedBackListBean feedBackList;
    private ScrollHelper scrollHelper;
    /**
     * Path from the intent's "imageurl" extra; onResume sends it once and then clears it.
     */
    private String imageUrl;
    public LoadingDialog loadingDialog;
    /**
     * Touch coordinates for the swipe-down-to-close gesture on contentLayout.
     */
    float downX;
    float downY;
    float moveX;
    float moveY;
    /**
     * True while a page request is in flight; onLoadMore and onRefresh start no new request until
     * showFeedBackList clears it.
     */
    private boolean loadingMore = false;
    /**
     * Request code for the camera permission request; permissionRequestCode below goes to the
     * rationale flow instead.
     */
    private final int cameraRequestCode = 13;
    private final int permissionRequestCode = 14;
    /**
     * Stays true until the first page result arrives, so the greeting and the welcome item are
     * added at most once per activity.
     */
    private boolean firstLoad = true;
    /**
     * Question entries copied from the welcome item, indexed by the position QuestionItemAdapter
     * reports.
     */
    private List<FeedBackBean.ListBean> commonQuestions = new ArrayList<>();
    /**
     * Limits the delayed service reply to the first successful send of this activity instance.
     */
    private boolean autoReplySent = false;
    /**
     * Maps a question position to the list index where its answer was added, so a second tap
     * scrolls there instead of adding the answer again.
     */
    private Map<Integer, Integer> scrollPositions = new HashMap<>();
    /**
     * Tells appendUserMessage whether to build a text or an image message; it is set before each
     * send.
     */
    private boolean isTextMessage = true;

    public static void start(Context context) {
        context.startActivity(new Intent(context, FeedBackActivity.class));
    }

    /**
     * The presenter must be set before loadMessages is called. The first request passes 1 as the
     * cursor, the same value used by the retry tap and onRefresh. imageUrl is read here so that
     * the onResume that follows can send it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }

        setContentView(R.layout.activity_feedback);
        init();
        setPresenter(new FeedBackPresenter(this));
        imageUrl = getIntent().getStringExtra("imageurl");
        setupSwipeToClose();
        presenter.loadMessages(1);
    }

    /**
     * Closes the screen when a touch on contentLayout ends more than 25 pixels below where it
     * started; upward or shorter drags do nothing. For example, down at y=100 and up at y=140
     * gives 40 > 25 and finishes, while up at y=120 gives 20 and is ignored. Returning true
     * consumes every event, so contentLayout's own click listener is not triggered by these
     * touches.
     */
    private void setupSwipeToClose() {
        contentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        // A tap without a move must not reuse the last drag's end point.
                        moveX = downX;
                        moveY = downY;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        moveX = event.getX();
                        moveY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        if ((moveY - downY) > 0 && (Math.abs(moveY - downY) > 25)) {
                            finish();
                            overridePendingTransition(R.anim.imagetext_anim_top,
                                    R.anim.imagetext_anim_bottom);
                        }
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Handles taps by view id. Any other id is treated as a message image whose list index is
     * stored as a tag, and the preview opens at that image.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_content:
                break;
            case R.id.ll:
                finish();
                overridePendingTransition(R.anim.imagetext_anim_top,
                        R.anim.imagetext_anim_bottom);
                break;
            case R.id.iv_image:
                showDialog();
                break;
            case R.id.iv_send:
                // Kept so that onSendResult can add the same text after the input is cleared
                // below.
                pendingText = inputEditText.getText().toString();
                isTextMessage = true;
                presenter.sendMessage(pendingText, "", 3);
                inputEditText.setText("");
                break;
            case R.id.ll_notada:
                // Tapping the empty-state view retries the first page.
                presenter.loadMessages(1);
                break;
            default: {
                // Views that reach this branch must carry an Integer tag under
                // listview_tp_first_index.
                int index = (int) v.getTag(R.id.listview_tp_first_index);
                FeedBackBean feedBackBean = (FeedBackBean) adapter.getList().get(index);
                String imageUrl = feedBackBean.getImages();

                ArrayList<FkPhotosBean> fkPhotosBeanArrayList = new ArrayList<>();
                FkPhotosBean fkPhotosBean;
                int position = 0;

                // Collects every non-text message, in list order, as a photo with zero width and
                // height, so the preview pages through all images.
                for (FeedBackBean bean : (List<FeedBackBean>) adapter.getList()) {
                    if (!"text".equals(bean.getMsgType())) {
                        fkPhotosBean = new FkPhotosBean();
                        fkPhotosBean.setImage(bean.getImages());
                        fkPhotosBean.setW(0);
                        fkPhotosBean.setH(0);

                        fkPhotosBeanArrayList.add(fkPhotosBean);
                    }
                }

                if (imagePreviewDialog == null) {
                    imagePreviewDialog = new PicShowDialog(this);
                }

                // Finds the tapped image among them by URL. When the URL appears twice the first
                // match wins, and with no match the preview opens at index 0.
                for (int j = 0; j < fkPhotosBeanArrayList.size(); j++) {
                    if (imageUrl.equals(fkPhotosBeanArrayList.get(j).getImage())) {
                        position = j;
                        break;
                    }
                }
                imagePreviewDialog.setPhotos(fkPhotosBeanArrayList);
                imagePreviewDialog.setIndex(position);
                imagePreviewDialog.show();
            }
            break;
        }
    }

    @Override
    public void setPresenter(FeedBackContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sends the image path from the intent on the next resume, then clears it, so later
        // resumes do not send it again.
        if (!TextUtils.isEmpty(imageUrl)) {
            try {
                sendImage(imageUrl);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            imageUrl = null;
        }
    }

    /**
     * Only stores the new path; the send happens in the onResume that follows.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        imageUrl = intent.getStringExtra("imageurl");
    }

    /**
     * Binds views and listeners, then registers one item view type per message kind, keyed by
     * config values for "feed", "response" and "common_question". Refresh is disabled and
     * load-more is enabled, so older pages arrive only through onLoadMore.
     */
    @Override
    public void init() {
        swipeLayout = findViewById(R.id.swipeToLoadLayout);
        recyclerView = findViewById(R.id.swipe_target);
        noDataLayout = findViewById(R.id.ll_notada);
        cameraButton = findViewById(R.id.iv_image);
        sendButton = findViewById(R.id.iv_send);
        inputEditText = findViewById(R.id.et_feedback);
        contentLayout = findViewById(R.id.rl_content);
        noDataImage = findViewById(R.id.iv_nodata);
        noDataText = findViewById(R.id.tv_nodata);
        rootLayout = findViewById(R.id.ll);
        applyButtonLayout = findViewById(R.id.button_apply1);

        noDataLayout.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        rootLayout.setOnClickListener(this);
        contentLayout.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        this.adapter = new ListAdapter(this);
        this.adapter.addItemType(ConfigUtils.getConfig("feed"), new RightMessageAdapter(this));
        this.adapter.addItemType(ConfigUtils.getConfig("response"), new LeftMessageAdapter());
        // A question already answered scrolls to the stored answer index; otherwise its answer is
        // added to the list.
        this.adapter.addItemType(ConfigUtils.getConfig("common_question"), new QuestionItemAdapter(new QuestionClickListener() {
            @Override
            public void onQuestionClick(int position) {
                if (scrollPositions.containsKey(position)) {
                    recyclerView.scrollToPosition(scrollPositions.get(position));
                } else {
                    showAnswer(position);
                }
            }
        }));

        swipeLayout.setOnLoadMoreListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        this.recyclerView.setLayoutManager(layoutManager);
        swipeLayout.setRefreshEnabled(false);
        swipeLayout.setLoadMoreEnabled(true);
        this.recyclerView.setAdapter(this.adapter);
        // The empty-state view starts hidden with a loading text; showError shows it only when a
        // load fails while the list is empty.
        noDataLayout.setVisibility(View.GONE);
        noDataText.setText("数据加载中.....");

        // Moves applyButtonLayout to the offset ScrollHelper reports, less the status bar height,
        // and back to 0 on reset.
        scrollHelper = new ScrollHelper(applyButtonLayout);
        scrollHelper.setScrollListener(new ScrollHelper.ScrollListener() {
            @Override
            public void onScrollTo(int y) {
                applyButtonLayout.scrollTo(0, y - ChannelUtils.getStatusBarHeight(FeedBackActivity.this));
            }

            @Override
            public void onReset() {
                applyButtonLayout.scrollTo(0, 0);
            }
        });
    }

    /**
     * Records the current list size as the answer's index before adding it, because
     * appendServiceReply inserts at that index. For example, with 12 items the answer lands at 12
     * and the question maps to 12. Does nothing while commonQuestions is empty; position must be
     * within its range.
     */
    private void showAnswer(int position) {
        if (!commonQuestions.isEmpty()) {
            String answer = commonQuestions.get(position).getAnswer();
            scrollPositions.put(position, adapter.getList().size());
            appendServiceReply(answer);
        }
    }

    /**
     * Handles each page result from the presenter. Null data shows an error. Page 1 replaces the
     * list and scrolls to the end. Later pages are prepended and stored answer indexes shift by
     * the page size: an answer at 12 moves to 62 after a 50-item page.
     */
    @Override
    public void showFeedBackList(FeedBackListBean data, String msg) {
        stopLoadingMore();
        hideLoading();
        // A failed load ends the request too, or later pulls would never load again.
        loadingMore = false;

        if (data == null) {
            showError(msg);
        } else {
            feedBackList = data;

            if (!data.getData().isEmpty()) {
                Log.d("123456", "LoadData:最后一条消息是 " + data.getData().get(data.getData().size() - 1).getContent());
            }

            // Runs after feedBackList is set above, because getWelcomeBean reads it.
            addCommonQuestions();

            // A page number below 1 leaves the items unchanged.
            if (data.getPageNo() == 1) {
                adapter.clear();
                adapter.addAll(data.getData());
                noDataLayout.setVisibility(View.GONE);
                recyclerView.scrollToPosition(adapter.getList().size() - 1);
            } else if (data.getPageNo() > 1) {
                adapter.prependAll(data.getData());
                // Answers already shown move down by the prepended count.
                for (Map.Entry<Integer, Integer> entry : scrollPositions.entrySet()) {
                    entry.setValue(entry.getValue() + data.getData().size());
                }
                recyclerView.scrollToPosition(0);
                noDataLayout.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();

            // A next cursor of 0 marks the oldest page, so load-more is switched off from then on.
            if (data.getNextCursor() == 0) {
                swipeLayout.setLoadMoreEnabled(false);
                swipeLayout.setLoadingMore(false);
            }

            // 自动回复逻辑
            if (firstLoad) {
                firstLoad = false;
                // On the first result only, and only if the page's last item is of type "feed", a
                // greeting and then the welcome item are added after it.
                if (!data.getData().isEmpty() && "feed".equals(data.getData().get(data.getData().size() - 1).getFeedbackType())) {
                    appendServiceReply("您好，很高兴为您服务。\n(正常工作时间:周一~周五\n09:30~12:00，14:00~18:00)");
                    adapter.addItem(adapter.getList().size(), getWelcomeBean());
                }
                adapter.notifyDataSetChanged();
                recyclerView.scrollToPosition(adapter.getList().size() - 1);
            }
        }
    }

    /**
     * Copies the question list from the welcome item once, and only if that item is of type
     * "common_question"; later pages leave it as it is.
     */
    private void addCommonQuestions() {
        if ("common_question".equals(getWelcomeBean().getFeedbackType())) {
            if (commonQuestions.isEmpty()) {
                commonQuestions.addAll(getWelcomeBean().getList());
            }
        }
    }

    /**
     * With no items, shows the empty-state message. With items, keeps them and shows a toast only
     * for a non-empty message.
     */
    private void showError(String msg) {
        if (adapter.getList() == null || adapter.getList().size() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
            noDataText.setText("网络跟着你的bug私奔了");
        }
        if (adapter.getList() != null && adapter.getList().size() > 0 && !TextUtils.isEmpty(msg)) {
            ToastUtils.showToast(msg);
        }
    }

    /**
     * Uses the second item of the last loaded page as the welcome item; with fewer than two items
     * it returns a new empty bean. feedBackList must already be set.
     */
    private FeedBackBean getWelcomeBean() {
        FeedBackBean bean = new FeedBackBean();
        if (feedBackList.getData().size() >= 2) {
            bean = feedBackList.getData().get(1);
        }
        return bean;
    }

    /**
     * Builds a local "response" text message, adds it at the end and scrolls to it; it is not sent
     * to the server.
     */
    private void appendServiceReply(String content) {
        FeedBackBean serviceMessage = new FeedBackBean();
        serviceMessage.setMsgType("text");
        // Borrows the avatar of the first item of the last loaded page, when that page has one.
        if (!feedBackList.getData().isEmpty()) {
            serviceMessage.setAvatar(feedBackList.getData().get(0).getAvatar());
        }
        serviceMessage.setFeedbackType("response");
        serviceMessage.setContent(content);

        adapter.addItem(adapter.getList().size(), serviceMessage);
        adapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(adapter.getList().size() - 1);
    }

    /**
     * True on a workday when the whole hour from DateUtils.getHour is 9 to 12 or 14 to 18, both
     * ends inclusive. So 12:45 and 18:30 count, while 13:00 does not.
     */
    private boolean isServiceBusy() {
        Date date = new Date();
        int hour = DateUtils.getHour(date);
        return DateUtils.isWorkday() && ((hour >= 9 && hour <= 12) || (hour >= 14 && hour <= 18));
    }

    /**
     * Called by the presenter after a send, and directly by sendImage when decoding fails. Success
     * adds the message locally; failure only shows a toast.
     */
    @Override
    public void onSendResult(boolean success) {
        hideLoading();
        if (success) {
            appendUserMessage(pendingText);
        } else {
            ToastUtils.showToast("消息发送失败，请稍后重试");
        }
    }

    /**
     * For an image message the text argument is ignored and imagePath is used instead.
     */
    private void appendUserMessage(String text) {
        FeedBackBean feedBackBean = new FeedBackBean();
        feedBackBean.setMsgType(isTextMessage ? "text" : "image");
        feedBackBean.setFeedbackType("feed");
        if (isTextMessage) {
            feedBackBean.setContent(text);
        } else {
            feedBackBean.setImages(imagePath);
        }

        adapter.addItem(adapter.getList().size(), feedBackBean);
        adapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(adapter.getList().size() - 1);

        // The first successful send posts one service reply two seconds later on the main thread.
        // Which reply it is depends on isServiceBusy at that moment.
        if (!autoReplySent) {
            autoReplySent = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isServiceBusy()) {
                        appendServiceReply("您好，当前客服繁忙，请您在下方留言，我们会尽快回复您!");
                    } else {
                        appendServiceReply("您好，客服不在线请留言（正常工作时间周一~周五09:30~12:00，14:00~18:00)");
                    }
                }
            }, 2000);
        }
    }

    /**
     * Reloads cursor 1 unless a request is already running, in which case only the load-more
     * indicator is stopped. The loading dialog is shown in both cases and is hidden when
     * showFeedBackList runs.
     */
    @Override
    public void onRefresh() {
        showLoading();
        if (!loadingMore) {
            loadingMore = true;
            presenter.loadMessages(1);
        } else {
            stopLoadingMore();
        }
    }

    /**
     * Requests the page at the last result's next cursor, or cursor 0 before any page has arrived.
     * While a request is running it only stops the indicator.
     */
    @Override
    public void onLoadMore() {
        if (!loadingMore) {
            loadingMore = true;
            presenter.loadMessages(feedBackList != null ? feedBackList.getNextCursor() : 0);
        } else {
            stopLoadingMore();
        }
    }

    private void stopLoadingMore() {
        swipeLayout.setLoadingMore(false);
    }

    /**
     * Releases ScrollHelper, detaches this view from the presenter and drops the presenter
     * reference.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        scrollHelper.release();
        presenter.detachView();
        presenter = null;
    }

    /**
     * Asks for camera permission, then opens the image picker for one image. If permission is
     * denied, a rationale is shown that can still lead to the picker; cancelling it does nothing.
     */
    private void showDialog() {
        PermissionUtils.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, cameraRequestCode,
                new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        ImagePickerLauncher.launchPickerWithDefaults(FeedBackActivity.this, 1);
                    }

                    @Override
                    public void onDenied() {
                        PermissionUtils.showRationale(
                                FeedBackActivity.this,
                                getString(R.string.need_permission_camera),
                                new PermissionUtils.RationaleCallback() {
                                    @Override
                                    public void onGranted() {
                                        ImagePickerLauncher.launchPickerWithDefaults(FeedBackActivity.this, 1);
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                },
                                permissionRequestCode
                        );
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is passed to PermissionUtils first, whatever its request code.
        PermissionUtils.handleSettingsResult(requestCode, this);

        // Only a successful result with the picker's request code is handled, and only the first
        // selected path is sent.
        if (requestCode == ImagePickerLauncher.REQUEST_CODE && resultCode == RESULT_OK) {
            List<String> path = Matisse.obtainPathResult(data);
            if (path != null && path.size() > 0) {
                String imagePath = path.get(0);
                if (!TextUtils.isEmpty(imagePath)) {
                    try {
                        sendImage(imagePath);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Decodes the file to check that it is a readable image before sending its path; a missing
     * file does nothing. inSampleSize 2 halves each side, so a 4000x3000 photo decodes as
     * 2000x1500. The path is sent, not the bitmap.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void sendImage(String imagePath) throws FileNotFoundException {
        File file = new File(imagePath);
        if (file.exists()) {
            // The stream is closed in the finally block, whether decoding succeeds or fails.
            FileInputStream fileInputStream = new FileInputStream(imagePath);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            options.inSampleSize = 2;
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeStream(fileInputStream, null, options);
            } catch (OutOfMemoryError e) {
                bitmap = null;
            } finally {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // A file that is no image, or too large to decode, is not sent; the user is told.
            if (bitmap == null) {
                onSendResult(false);
                return;
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            if (file.length() > 300 * 1024) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
            }

            // Set before sendMessage so that onSendResult builds an image message from this path.
            isTextMessage = false;
            this.imagePath = imagePath;
            presenter.sendMessage("", imagePath, 3);
            bitmap.recycle();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Hides the soft keyboard for the given field and also clears its text.
     */
    public void hideKeyboard(EditText editText, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        editText.setText("");
    }

    /**
     * Checks isShowing first, so repeated calls do nothing; hideLoading does the same.
     */
    public void showLoading() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Reports the position of a tapped common question, used as an index into commonQuestions.
     */
    public interface QuestionClickListener {
        void onQuestionClick(int position);
    }
}
