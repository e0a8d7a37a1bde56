/*
 * Shows one order's details and lets the user pay for it, download or share its photo, or confirm
 * receipt, acting as the view half of the contract's presenter pair. onCreate builds the
 * presenter, the handler and the views, then takes the order from the launching intent and asks
 * the presenter to load it. showOrder then redraws each section from the order's status and type.
 * Payment runs requestPrePay, then startPayment, then either WeChat (its result arrives by
 * broadcast) or Alipay on a worker thread. Both routes meet in the handler, which asks the
 * presenter to check the status and ends in showPayResult. The handler also updates the countdown
 * digits and hides the pay panel on timeout.
 */
package com.lanvador.photoprint.module.orderdetail;

import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.lanvador.wtzjzxj.R;
import com.lanvador.wtzjzxj.base.BaseActivity;
import com.lanvador.wtzjzxj.bean.login.ResultBean;
import com.lanvador.wtzjzxj.bean.order.Order;
import com.lanvador.wtzjzxj.bean.order.OrderSpec;
import com.lanvador.wtzjzxj.bean.pay.PayResult;
import com.lanvador.wtzjzxj.bean.pay.PrePayInfoBean;
import com.lanvador.wtzjzxj.bean.pay.WechatPayParameter;
import com.lanvador.wtzjzxj.bean.preview.PreviewPhotoBean;
import com.lanvador.wtzjzxj.dialog.LoadingDialog;
import com.lanvador.wtzjzxj.dialog.PayDialog;
import com.lanvador.wtzjzxj.dialog.PhotoDialog;
import com.lanvador.wtzjzxj.module.pay.PaySuccessActivity;
import com.lanvador.wtzjzxj.utils.ChannelUtils;
import com.lanvador.wtzjzxj.utils.ConfirmDialogUtils;
import com.lanvador.wtzjzxj.utils.DialogUtils;
import com.lanvador.wtzjzxj.utils.CountDownTimer;
import com.lanvador.wtzjzxj.utils.OrderStatusStore;
import com.lanvador.wtzjzxj.utils.ToastUtils;
import com.lanvador.wtzjzxj.utils.fresco.ImageLoader;
import com.lanvador.wtzjzxj.view.view.selectcolor.ColorSelectView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * desc : 订单详情
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener, OrderDetailContract.OrderDetailView {

    /**
     * Used as the page name for the analytics page start and end calls in onResume and onPause.
     */
    private static final String TAG = "订单详情";

    private LoadingDialog loadingDialog;
    private TextView titleText, statusText, actionButton, printButton, photoNameText, photoInstructionText, orderNumText, createTimeText, printCountText, includeCountText,
            payTimeText, refundTimeText, amountText, refundAmountText, payStatusText, nameText, mobileText, addressText, expressCompanyText, expressNumberText, printValueText,
            photoValueText, originValueText, minuteText, secondText, msecText;
    private ImageView backButton, orderNumCopyButton, copyButton;
    private SimpleDraweeView photoView;
    private RelativeLayout payTimeLayout, refundTimeLayout, amountLayout, refundAmountLayout, expressCompanyLayout, expressNumberLayout, elecLayout;
    private ColorSelectView colorSelectView;
    private LinearLayout addressLayout, printCountLayout, payLayout, albumButtonLayout;
    private PhotoDialog photoDialog;

    /**
     * Created at most once, in showOrder for a pending order, and cancelled in onDestroy.
     */
    private CountDownTimer countdownTimer;
    private OrderDetailContract.OrderDetailPresenter presenter;
    /**
     * Starts as the serialized order from the intent and is replaced by every showOrder call; its
     * id and order number feed each later presenter request.
     */
    private Order order;
    /**
     * When the launching intent carries this value under EXTRA_KEY, isFromPay is set and onCreate
     * skips saving the order status.
     */
    public static final String PAY_TYPE_PAY = "pay";
    public static final String TYPE_UNPAY = "unPay";
    public static final String EXTRA_KEY = "key";
    /**
     * Guards countdown creation, because showOrder runs again after each reload, for example after
     * onOperationSuccess, and must not start a second timer.
     */
    private boolean firstCountdown = true;              //倒计时初始化标志
    private boolean isFromPay = false;
    private MyReceiver receiver;
    /**
     * Holds the payType last chosen in PayDialog; startPayment treats 1 as WeChat and any other
     * value as Alipay, and the handler passes it to checkPayStatus.
     */
    private int payChannel; //支付渠道
    /**
     * Sent from both payment routes; the handler answers it by asking the presenter to check the
     * payment status.
     */
    private static final int MSG_PAY_RESULT = 1001;
    /**
     * Handler treats this message's obj as colon-separated countdown text.
     */
    private static final int MSG_COUNTDOWN = 1;
    private ImageView saveToWxButton;
    /**
     * Handed to the CountDownTimer and used by the Alipay thread and the receiver to get work back
     * onto the main thread.
     */
    private Handler handler;
    /**
     * Value 0; the handler answers it by hiding the pay panel.
     */
    private static final int TIME_OUT = 0;


    @Override
    public void setPresenter(OrderDetailContract.OrderDetailPresenter presenter) {
        // The presenter field is filled only here, through bindPresenter, so the presenter built
        // in onCreate must call setPresenter before initData uses it.
        bindPresenter(presenter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        // The new presenter is not stored here; it reaches this activity only through
        // setPresenter.
        new OrderDetailPresenterImpl(this);
        // Must exist before initData: showOrder hands it to CountDownTimer, and the receiver
        // and Alipay thread post to it.
        handler = new OrderDetailHandler(this);
        initViews();
        // initData sets order and isFromPay, so it has to run before the status save below reads
        // them.
        initData();
        if (!isFromPay) {
            // Stores status "1" under the order id for an order opened from anywhere other than
            // the pay flow.
            OrderStatusStore.getInstance().saveStatus(order.getId() + "", "1");
        }
    }

    private void initViews() {
        loadingDialog = new LoadingDialog(this);
        titleText = findViewById(R.id.order_detail_title);
        statusText = findViewById(R.id.order_status);
        backButton = findViewById(R.id.order_detail_back);
        actionButton = findViewById(R.id.order_detail_button);
        printButton = findViewById(R.id.order_detail_button_print);
        elecLayout = findViewById(R.id.rl_elec_layout);
        photoView = findViewById(R.id.order_detail_photo);
        photoNameText = findViewById(R.id.order_detail_photoname);
        photoInstructionText = findViewById(R.id.order_detail_photo_instruction);
        orderNumText = findViewById(R.id.order_detail_ordernum);
        createTimeText = findViewById(R.id.order_detail_createtime);
        payTimeText = findViewById(R.id.order_detail_paytime);
        refundTimeText = findViewById(R.id.order_detail_refundtime);
        amountText = findViewById(R.id.order_detail_amount);
        refundAmountText = findViewById(R.id.order_detail_refundAmout);
        payTimeLayout = findViewById(R.id.order_detail_paytime_layout);
        refundTimeLayout = findViewById(R.id.order_detail_refundtime_layout);
        amountLayout = findViewById(R.id.order_detail_amout_layout);
        refundAmountLayout = findViewById(R.id.order_detail_refundAmount_layout);
        payStatusText = findViewById(R.id.order_detail_pay_status2);
        addressLayout = findViewById(R.id.printsubmit_addaddress_layout);
        nameText = findViewById(R.id.order_detail_name);
        mobileText = findViewById(R.id.order_detail_mobile);
        addressText = findViewById(R.id.order_detail_address);
        printCountText = findViewById(R.id.order_detail_printcount);
        includeCountText = findViewById(R.id.order_detail_includecount);
        printCountLayout = findViewById(R.id.order_detail_printcountlayout);
        expressCompanyText = findViewById(R.id.order_detail_expresscompany);
        expressCompanyLayout = findViewById(R.id.order_detail_expresscompany_layout);
        expressNumberText = findViewById(R.id.order_detail_expressnumber);
        expressNumberLayout = findViewById(R.id.order_detail_expressnumber_layout);
        copyButton = findViewById(R.id.order_detail_copy);
        saveToWxButton = findViewById(R.id.saveto_wx);
        orderNumCopyButton = findViewById(R.id.order_ordernum_copy);
        printValueText = findViewById(R.id.tv_order_detail_value);
        backButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        printButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        saveToWxButton.setOnClickListener(this);
        orderNumCopyButton.setOnClickListener(this);
        photoDialog = new PhotoDialog(this);
        payLayout = findViewById(R.id.ll_pay);
        albumButtonLayout = findViewById(R.id.album_button_layout);
        photoValueText = findViewById(R.id.tv_photo_value);
        originValueText = findViewById(R.id.tv_orign_value);
        minuteText = findViewById(R.id.tv_minute);
        secondText = findViewById(R.id.tv_second);
        msecText = findViewById(R.id.tv_msec);
        // Draws the original price with a strike-through so it reads as the crossed-out price.
        originValueText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        //一键支付
        findViewById(R.id.preview_pay).setOnClickListener(this);
        colorSelectView = findViewById(R.id.mColorSelectView);
    }

    private void initData() {
        //注册广播接收者
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        // Only broadcasts with this action reach MyReceiver, so the sender of payment results must
        // use the same string.
        filter.addAction("pay_broadcastreceiver");
        registerReceiver(receiver, filter);

        // The intent must carry the order under "order"; a missing extra leaves order null, and
        // the next line dereferences it.
        order = (Order) getIntent().getSerializableExtra("order");
        // The loaded order comes back through showOrder, which redraws the screen.
        presenter.loadOrder(order.getId(), order.getOrderNumber());
        // This is read after loadOrder is sent but before onCreate checks it.
        isFromPay = PAY_TYPE_PAY.equals(getIntent().getStringExtra(EXTRA_KEY));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_detail_back:
                this.finish();
                break;
            case R.id.order_detail_button:
                if (order != null) {
                    // The action button does different things by status: 10 opens the pay dialog,
                    // 20 downloads the photo, and 22 asks to confirm receipt. Any other status
                    // does nothing here.
                    if (order.getStatus() == 10) {
                        //待支付
                        MobclickAgent.onEvent(this, "zm_order_detail_to_pay");
                        new PayDialog(this, order, new PayDialog.PayListener() {
                            @Override
                            public void onPay(String orderNumber, int payType) {
                                MobclickAgent.onEvent(OrderDetailActivity.this, "zm_order_detail_dialog_pay");
                                // The presenter answers with startPayment, which reads payChannel
                                // to pick WeChat or Alipay.
                                presenter.requestPrePay(orderNumber, payType + "");
                                payChannel = payType;
                            }

                            @Override
                            public void onCancel() {
                                MobclickAgent.onEvent(OrderDetailActivity.this, "zm_order_detail_dialog_cancle");
                            }
                        });

                    } else if (order.getStatus() == 20) {

                        //下载照片
                        ChannelUtils.downloadPhoto(this, order);

                        // The toast follows the download call directly; nothing here waits for or
                        // checks a result.
                        ToastUtils.showToast(getString(R.string.download_success), false);
                    } else if (order.getStatus() == 22) {
                        //确认收货
                        DialogUtils.showConfirmReceiptDialog(this, new ConfirmDialogUtils.ConfirmCallback() {
                            @Override
                            public void confirm() {
                                // On success the presenter calls onOperationSuccess, which reloads
                                // the order.
                                presenter.confirmReceipt(order.getOrderNumber());
                            }

                            @Override
                            public void cancel() {

                            }
                        });
                    }
                }

                break;
            case R.id.order_detail_photo:
                // The tag holds the URL of the photo currently shown, set by showOrder or by a
                // color selection.
                String imgurl = (String) v.getTag();
                if (photoDialog != null) {
                    photoDialog.loadImage(imgurl);
                    photoDialog.show();
                }
                break;
            case R.id.order_ordernum_copy:
                //获取剪贴板管理器：
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                cm.setText(orderNumText.getText().toString().trim());
                ToastUtils.showToast("复制成功");
                break;
            //复制快递单号
            case R.id.order_detail_copy:
                ClipboardManager cm2 = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                cm2.setText(expressNumberText.getText().toString().trim());
                ToastUtils.showToast("复制成功");
                break;

            case R.id.preview_pay:
                MobclickAgent.onEvent(this, "zm_order_detail_to_pay");
                // Same pay flow as the action button for status 10, but without checking the
                // order's status first.
                new PayDialog(this, order, new PayDialog.PayListener() {
                    @Override
                    public void onPay(String orderNumber, int payType) {
                        MobclickAgent.onEvent(OrderDetailActivity.this, "zm_order_detail_dialog_pay");
                        presenter.requestPrePay(orderNumber, payType + "");
                        payChannel = payType;
                    }

                    @Override
                    public void onCancel() {
                        MobclickAgent.onEvent(OrderDetailActivity.this, "zm_order_detail_dialog_cancle");
                    }
                });

                break;
            case R.id.saveto_wx:
                // Shares the first entry of the order's photo list to WeChat.
                UMImage umImage = new UMImage(this, order.getPhoto().get(0).getImage());
                // The image is used as its own thumbnail, and the callback below ignores every
                // share event.
                umImage.setThumb(umImage);
                new ShareAction(OrderDetailActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(umImage)
                        .setCallback(new UMShareListener() {
                            @Override
                            public void onStart(SHARE_MEDIA share_media) {

                            }

                            @Override
                            public void onResult(SHARE_MEDIA share_media) {

                            }

                            @Override
                            public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                            }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media) {

                            }

                        }).share();
                break;
            //支付成功返回首页
            case R.id.submit_pay_success_tomianpage:
                // Broadcasts the close action so that other screens listening for it can close,
                // then finishes this one.
                Intent intent = new Intent();
                intent.setAction("closeactivity_action");
                sendBroadcast(intent);
                finish();
                break;
            default:
                break;
        }
    }

    public void bindPresenter(OrderDetailContract.OrderDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showOrder(Order order) {
        this.order = order;
        // An orderType of "0" hides the background color selector; any other value shows it.
        colorSelectView.setVisibility("0".equals(order.getOrderType()) ? View.GONE : View.VISIBLE);
        // Without preview photos only the toast appears, and no field, layout or activity result
        // is updated, although this.order has already been replaced.
        if (order.getPreviewPhotoBeanList() == null) {
            ToastUtils.showToast("照片背景色信息丢失");
        } else {
            // Picking a color swaps the displayed photo and its tag, so tapping the photo enlarges
            // the chosen variant.
            colorSelectView.setColorLists(order.getPreviewPhotoBeanList(), new ColorSelectView.ColorSelectListener() {
                @Override
                public void onColorSelected(PreviewPhotoBean bean) {
                    ImageLoader.getInstance().loadImage(photoView, bean.getPhotoUrl());
                    photoView.setTag(bean.getPhotoUrl());
                }
            });
            OrderSpec spec = order.getSpec();
            // The first preview is shown by default before any color is picked.
            String photoUrl = order.getPreviewPhotoBeanList().get(0).getPhotoUrl();
            ImageLoader.getInstance().loadImage(photoView, photoUrl);
            photoView.setTag(photoUrl);
            photoView.setOnClickListener(this);
            photoNameText.setText(spec.getName());
            photoInstructionText.setText(spec.getInstruction());
            orderNumText.setText(order.getOrderNumber());
            createTimeText.setText(order.getCreateTime());
            String amountStr = "¥" + order.getAmount();
            String refundAmountStr = "¥" + order.getRefundAmount();
            //支付金额
            photoValueText.setText(amountStr);
            //打印订单
            if (order.getType() == 2) {
                addressLayout.setVisibility(View.VISIBLE);
                printCountLayout.setVisibility(View.VISIBLE);
                nameText.setText(order.getRecipientsName());
                mobileText.setText(order.getRecipientsMobile());
                addressText.setText(order.getProvince() + order.getCity() + order.getDistrict() + order.getDetailedAddress());
                printCountText.setText("X" + order.getPrintCount() + "版");
                // A fixed original price is shown as the struck-through price.
                originValueText.setText("¥40");
            } else {
                colorSelectView = findViewById(R.id.mColorSelectView);
                addressLayout.setVisibility(View.GONE);
                printCountLayout.setVisibility(View.GONE);
            }
            // The pay panel is hidden and the album buttons shown by default; only status 10
            // reverses both.
            payLayout.setVisibility(View.GONE);
            albumButtonLayout.setVisibility(View.VISIBLE);
            // Each status sets its own title, button and visible sections; layouts that a case
            // does not touch keep their layout or previous state.
            switch (order.getStatus()) {
                //已关闭
                case 0:
                    titleText.setText("已关闭");
                    statusText.setText("已关闭");
                    actionButton.setVisibility(View.GONE);
                    refundAmountLayout.setVisibility(View.GONE);
                    amountText.setText(amountStr);
                    break;
                //待支付
                case 10:
                    titleText.setText("待支付");
                    statusText.setText("待支付");
                    refundAmountLayout.setVisibility(View.GONE);
                    actionButton.setVisibility(View.VISIBLE);
                    actionButton.setText("立即支付");
                    amountText.setText(amountStr);
                    payLayout.setVisibility(View.VISIBLE);
                    albumButtonLayout.setVisibility(View.GONE);
                    if (order.getType() == 2) {
                        payLayout.setVisibility(View.VISIBLE);
                        printValueText.setVisibility(View.VISIBLE);
                        originValueText.setText("￥40");
                        // The fourth argument is one less than the print count, passed as text, so
                        // printing 3 copies passes "2".
                        String strValue = String.format(getString(R.string.print_value), order.getFirstPrintAmount(), order.getPrintAmount(), order.getPrintCount()-1+"", order.getExpressPrice());
                        printValueText.setText(strValue);
                        photoValueText.setText("¥" + order.getAmount());
                    }else {
                        elecLayout.setVisibility(View.VISIBLE);
                        printValueText.setVisibility(View.GONE);
                    }
                    amountLayout.setVisibility(View.GONE);
                    if (firstCountdown) {
                        firstCountdown = false;
                        // The remaining time is the expiry minus now; for example, an order
                        // expiring 300000 ms from now counts down from 300000, and a past expiry
                        // gives a negative value.
                        countdownTimer = new CountDownTimer(order.getExpireUtc() - System.currentTimeMillis(), handler);
                    }
                    break;
                //支付成功
                case 20:
                    titleText.setText("支付成功");
                    statusText.setText("支付成功");
                    // Only type 1 gets the download button and the WeChat share button; other
                    // types hide the action button.
                    if (order.getType() == 1){ //当为电子档订单时
                        elecLayout.setVisibility(View.VISIBLE);
                        actionButton.setVisibility(View.VISIBLE);
                        actionButton.setText("下载照片");
                        printButton.setVisibility(View.GONE);
                        saveToWxButton.setVisibility(View.VISIBLE);
                    }else {
                        actionButton.setVisibility(View.GONE);
                    }
                    payTimeText.setText(order.getPayTime());
                    refundAmountLayout.setVisibility(View.GONE);
                    amountText.setText(amountStr);
                    break;
                //待发货
                case 21:
                    titleText.setText("待发货");
                    statusText.setText("待发货");
                    actionButton.setVisibility(View.GONE);
                    payTimeText.setText(order.getPayTime());
                    refundAmountLayout.setVisibility(View.GONE);
                    amountText.setText(amountStr);
                    break;
                //已发货
                case 22:
                    statusText.setText("已发货");
                    titleText.setText("已发货");
                    actionButton.setVisibility(View.VISIBLE);
                    actionButton.setText("确认收货");
                    payTimeText.setText(order.getPayTime());
                    refundAmountLayout.setVisibility(View.GONE);
                    amountText.setText(amountStr);
                    expressNumberLayout.setVisibility(View.VISIBLE);
                    expressCompanyLayout.setVisibility(View.VISIBLE);
                    expressCompanyText.setText(order.getExpressCompany());
                    expressNumberText.setText(order.getExpressNumber());
                    break;
                //已完成
                case 24:
                    titleText.setText("已完成");
                    statusText.setText("已完成");
                    actionButton.setVisibility(View.GONE);
                    payTimeText.setText(order.getPayTime());
                    expressNumberLayout.setVisibility(View.VISIBLE);
                    expressCompanyLayout.setVisibility(View.VISIBLE);
                    payTimeLayout.setVisibility(View.VISIBLE);
                    expressCompanyText.setText(order.getExpressCompany());
                    expressNumberText.setText(order.getExpressNumber());
                    amountText.setText(amountStr);
                    break;
                //已退款
                case 30:
                    titleText.setText("已退款");
                    statusText.setText("已退款");
                    refundTimeLayout.setVisibility(View.VISIBLE);
                    refundAmountLayout.setVisibility(View.VISIBLE);
                    actionButton.setVisibility(View.GONE);
                    payTimeText.setText(order.getPayTime());
                    refundTimeText.setText(order.getRefundTime());
                    payStatusText.setText("已退款");
                    amountText.setText(amountStr);
                    refundAmountText.setText(refundAmountStr);
                    break;
                default:
                    break;
            }
            Intent intent = new Intent();
            intent.putExtra("order", order);
            // Result code 3 returns the displayed order to the caller under "order".
            setResult(3, intent);
        }
    }

    /**
     * 支付结果
     */
    @Override
    public void showPayResult(Order order) {
        // Only status 20 counts as paid; any other status is reported as a failure and the screen
        // stays open.
        if (order.getStatus() == 20) {
            //表示支付成功
            MobclickAgent.onEvent(this, "zm_order_detail_pay_success");
            if (order.getType() == 1) {
                MobclickAgent.onEvent(this, "zm_order_success");
            } else {
                MobclickAgent.onEvent(this, "zm_order_print_success");
            }
            PaySuccessActivity.start(this, order);
            // The caller gets the paid order, not the pending one the last showOrder returned.
            setResult(3, new Intent().putExtra("order", order));
            this.finish();
        } else {
            MobclickAgent.onEvent(this, "zm_order_detail_pay_failed");
            ToastUtils.showToast("支付失败", true);
        }
    }

    @Override
    public void onOperationSuccess(ResultBean result) {
        // The button is hidden at once, so it cannot be pressed again before the reload redraws
        // it.
        actionButton.setVisibility(View.GONE);
        ToastUtils.showToast(result.getMsg(), false);
        // Reloads the order so that showOrder redraws the screen with its new status.
        presenter.loadOrder(order.getId(), order.getOrderNumber());
    }


    @Override
    public void showLoading() {
        // Both loading methods check isShowing, so calling either of them twice in a row does
        // nothing the second time.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 启动支付宝支付
     */
    public void startAlipay(final String alipayParameter) {
        //支付宝支付
        //必须异步调用
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(OrderDetailActivity.this);
                // payV2 blocks until the payment screen finishes, which is why it runs on its own
                // thread.
                Map<String, String> result = alipay.payV2(alipayParameter, true);
                PayResult payResult = new PayResult(result);
                String resultStatus = payResult.getResultStatus();
                // resultStatus 为“9000”代表支付成功
                if (TextUtils.equals("9000", resultStatus)) {
                    //支付完成去请求服务器
                    Message message = new Message();
                    message.what = MSG_PAY_RESULT;
                    message.obj = result;
                    handler.sendMessage(message);
                } else {
                    hideLoading();
                    // The failure toast is posted to the handler so it is shown from the main
                    // thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast("支付失败");
                        }
                    });

                }
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 启动支付
     */
    @Override
    public void startPayment(PrePayInfoBean prePayInfo) {
        // The WeChat request needs every signed field from the server's prepay answer, copied
        // unchanged.
        if (payChannel == 1) {
            WechatPayParameter wpInfo = prePayInfo.getWeixinParameter();
            IWXAPI api = WXAPIFactory.createWXAPI(this, wpInfo.getAppid());
            api.registerApp(wpInfo.getAppid());
            //构造支付请求
            PayReq req = new PayReq();
            req.appId = wpInfo.getAppid();
            req.partnerId = wpInfo.getPartnerid();
            req.prepayId = wpInfo.getPrepayid();
            req.packageValue = wpInfo.getPackage1();  //统一生成订单返回的微信扩展字段
            req.nonceStr = wpInfo.getNoncestr();
            req.timeStamp = wpInfo.getTimestamp();
            req.sign = wpInfo.getSign();
            // No result comes back from this call; the payment outcome arrives later as a
            // broadcast handled by MyReceiver.
            api.sendReq(req);
        } else {
            startAlipay(prePayInfo.getAlipayParameter());
        }
    }

    @Override
    public void onDataEmpty() {

    }


    /**
     * Runs the activity's main-thread work: payment checks, countdown digits and timeout. It
     * reaches the activity through a weak reference.
     */
    private class OrderDetailHandler extends Handler {
        WeakReference<OrderDetailActivity> activityRef;
        String timeText;
        String[] timeParts = null;


        public OrderDetailHandler(OrderDetailActivity activity) {
            this.activityRef = new WeakReference<OrderDetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final OrderDetailActivity activity = activityRef.get();
            // Messages that arrive after the activity has been collected are dropped.
            if (activity != null) {
                switch (msg.what) {
                    case MSG_PAY_RESULT:
                        // Waits 200 ms before asking the presenter for the payment status; the
                        // answer comes back through showPayResult.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                activity.presenter.checkPayStatus(activity.order.getId(), activity.order.getOrderNumber(), activity.payChannel);
                            }
                        }, 200);

                        break;
                    case MSG_COUNTDOWN:
                        timeText = (String) msg.obj;
                        // Expects at least three colon-separated parts, such as "04:59:87", shown
                        // as minutes, seconds and the third field.
                        timeParts = timeText.split(":");
                        minuteText.setText(timeParts[0]);
                        secondText.setText(timeParts[1]);
                        msecText.setText(timeParts[2]);
                        break;
                    case TIME_OUT:
                        payLayout.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        }

    }




    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so that it no longer posts to the handler after the activity is
        // destroyed.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        // Pairs with the registration in initData.
        unregisterReceiver(receiver);
    }

    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as -3, and any value other than 0 is treated as a failed
            // payment.
            int status = intent.getIntExtra("pay_order_status", -3);
            if (status == 0) {
                Message message = new Message();
                message.what = MSG_PAY_RESULT;
                handler.sendMessage(message);
            } else {
                hideLoading();
                ToastUtils.showToast("支付失败");
            }
        }
    }
}
