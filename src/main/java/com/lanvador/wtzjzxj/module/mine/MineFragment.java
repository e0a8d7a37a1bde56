/*
 * Builds the "mine" tab: it wires the account, order, feedback, about, share, logout and exit
 * entries to clicks and shows the cached avatar and nickname. A tip view appears when
 * OrderStatusStore reports a new status. initData creates a MinePresenter, which attaches itself
 * back through attachPresenter, and a ShareHelper. It runs on view creation, on each onResume and
 * after either logout dialog is confirmed, so both are rebuilt each time. Sharing goes from
 * presenter.shareApp to showShare, which converts the ShareAppBean into ShareContent for
 * ShareHelper.
 */
package com.lanvador.wtzjzxj.module.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvador.wtzjzxj.R;
import com.lanvador.wtzjzxj.dialog.LoadingDialog;
import com.lanvador.wtzjzxj.base.BaseFragment;
import com.lanvador.wtzjzxj.bean.share.ShareAppBean;
import com.lanvador.wtzjzxj.bean.share.ShareContent;
import com.lanvador.wtzjzxj.config.Constants;
import com.lanvador.wtzjzxj.module.about.AboutActivity;
import com.lanvador.wtzjzxj.module.about.H5Activity;
import com.lanvador.wtzjzxj.module.login.LoginActivity;
import com.lanvador.wtzjzxj.module.login.LoginPresenter;
import com.lanvador.wtzjzxj.module.message.FeedBackActivity;
import com.lanvador.wtzjzxj.module.orderlist.OrderListActivity;
import com.lanvador.wtzjzxj.module.share.ShareHelper;
import com.lanvador.wtzjzxj.utils.AppStatus;
import com.lanvador.wtzjzxj.utils.CacheManager;
import com.lanvador.wtzjzxj.utils.ConfirmDialogUtils;
import com.lanvador.wtzjzxj.utils.DialogUtils;
import com.lanvador.wtzjzxj.utils.OrderStatusStore;
import com.lanvador.wtzjzxj.utils.fresco.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

/**
 * 我的
 */
public class MineFragment extends BaseFragment implements View.OnClickListener, MineContract.View {

    /**
     * Page name reported to MobclickAgent.onPageStart and onPageEnd.
     */
    private static final String TAG = "我的";

    private View rootView;
    private LoadingDialog loadingDialog;
    private LinearLayout loginLayout;
    private LinearLayout orderLayout;
    private LinearLayout feedbackLayout;
    private LinearLayout aboutLayout;
    private LinearLayout logoutLayout;
    private LinearLayout shareLayout;
    private View exitLayout;
    private SimpleDraweeView userHead;
    private TextView nicknameView;
    /**
     * Set through attachPresenter while initData constructs a MinePresenter, and replaced on every
     * later initData call.
     */
    private MineContract.Presenter presenter;
    /**
     * Replaced on every initData call; onActivityResult forwards results to the current instance.
     */
    private ShareHelper shareHelper;
    /**
     * Visible only while OrderStatusStore reports a new status; rechecked in onResume and when the
     * fragment is shown again.
     */
    private View tipView;

    @Override
    public void attachPresenter(Object presenter) {
        setPresenter((MineContract.Presenter)presenter);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so no layout params from the container are applied.
        rootView = inflater.inflate(R.layout.fragment_mine, null);
        // initViews must run first, because initData writes to userHead and nicknameView, which
        // initViews looks up.
        initViews();
        initData();
        return rootView;
    }

    private void initViews() {
        tipView=rootView.findViewById(R.id.mViewTip);
        loadingDialog = new LoadingDialog(context);
        loginLayout = rootView.findViewById(R.id.mine_login_layout);
        orderLayout = rootView.findViewById(R.id.mine_order_layout);
        feedbackLayout = rootView.findViewById(R.id.mine_feedback_layout);
        aboutLayout = rootView.findViewById(R.id.mine_about_layout);
        logoutLayout = rootView.findViewById(R.id.mine_logout_layout);
        exitLayout =  rootView.findViewById(R.id.mine_logexit_layout);
        shareLayout = rootView.findViewById(R.id.mine_share_layout);
        userHead = rootView.findViewById(R.id.mine_user_head);
        nicknameView = rootView.findViewById(R.id.mine_nickname);

        // Opens the privacy policy page in H5Activity, passing its url and title as extras.
        rootView.findViewById(R.id.mLlPrivicy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), H5Activity.class);
                intent.putExtra("h5_activity_url","http://www.privacy.example/policy/privacy-policy.html");
                intent.putExtra("h5_activity_title","隐私政策");
                startActivity(intent);

            }
        });

        loginLayout.setOnClickListener(this);
        orderLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
        exitLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        userHead.setOnClickListener(this);
    }


    private void initData() {
        new MinePresenter(this);
        shareHelper = new ShareHelper(context);
        ImageLoader.getInstance().loadImage(userHead,
                CacheManager.getInstance().getAvatar(), R.mipmap.default_avatar);
        // The nickname is shown only when logged in; otherwise the text prompts the user to log
        // in.
        if (AppStatus.getInstance().isLogin()) {
            nicknameView.setText(CacheManager.getInstance().getNickName());
        } else {
            nicknameView.setText("立即登录");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The logout entry is shown only while logged in; either confirmed dialog hides it again
        // at once.
        if (AppStatus.getInstance().isLogin()) {
            logoutLayout.setVisibility(View.VISIBLE);
        } else {
            logoutLayout.setVisibility(View.GONE);
        }
        initData();
        // Page and duration tracking start here and end in onPause, so the two must stay paired.
        MobclickAgent.onPageStart(TAG); //统计页面
        MobclickAgent.onResume(context);          //统计时长
        tipView.setVisibility(OrderStatusStore.getInstance().hasNewStatus()?View.VISIBLE:View.GONE);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // onResume does not run when a hidden fragment is shown again, so the tip is refreshed
        // here as well.
        if (!hidden){
            tipView.setVisibility(OrderStatusStore.getInstance().hasNewStatus()?View.VISIBLE:View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The login row and the avatar both open LoginActivity, and only when logged out;
            // while logged in a tap does nothing.
            case R.id.mine_login_layout:
            case R.id.mine_user_head:
                if (!AppStatus.getInstance().isLogin()) {
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;

            case R.id.mine_order_layout:
                startActivity(new Intent(context, OrderListActivity.class));
                break;

            case R.id.mine_feedback_layout:
                startActivity(new Intent(getActivity(), FeedBackActivity.class));
                break;

            case R.id.mine_about_layout:
                startActivity(new Intent(context, AboutActivity.class));
                break;

            // Exit ends the session through LoginPresenter, then clears cached user data and all
            // app status and redraws the page through initData.
            case R.id.mine_logexit_layout:
                DialogUtils.showLogExitDialog(context, new ConfirmDialogUtils.ConfirmCallback() {
                    @Override
                    public void confirm() {
                        // exitLogin reads the token, so it runs before the cached user data and app status are cleared.
                        new LoginPresenter().exitLogin();
                        CacheManager.getInstance().clearAll();
                        AppStatus.getInstance().clearAll();
                        logoutLayout.setVisibility(View.GONE);
                        initData();
                    }

                    @Override
                    public void cancel() {

                    }
                });
                break;

            // Logout makes no server call. It turns off the login flag, clears the cache and
            // removes only TOKEN from AppStatus, instead of clearing all app status as exit does.
            case R.id.mine_logout_layout:
                DialogUtils.showLogoutDialog(context, new ConfirmDialogUtils.ConfirmCallback() {
                    @Override
                    public void confirm() {
                        AppStatus.getInstance().setLogin(false);
                        CacheManager.getInstance().clearAll();
                        AppStatus.getInstance().remove(Constants.TOKEN);
                        logoutLayout.setVisibility(View.GONE);
                        initData();
                    }

                    @Override
                    public void cancel() {

                    }
                });
                break;

            case R.id.mine_share_layout:
               // This only requests share content; the share sheet opens when the presenter calls
               // showShare.
               presenter.shareApp();
                break;

            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(context);
    }

    public void setPresenter(MineContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLoading() {
        // The checks make show and hide idempotent, so repeated calls do not stack or re-dismiss
        // the dialog.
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

    @Override
    public void showMessage(String msg) {
        // Both dialog callbacks are empty; the dialog only displays the text.
        DialogUtils.showMessageDialog(context, msg, new ConfirmDialogUtils.ConfirmCallback() {
            @Override
            public void confirm() {

            }

            @Override
            public void cancel() {

            }
        });
    }

    @Override
    public void showShare(ShareAppBean shareBean) {
        // Copies each ShareAppBean field into ShareContent, with url becoming linkUrl; an empty
        // string is passed as the second share argument.
        ShareContent shareContent = new ShareContent();
        shareContent.setIcon(shareBean.getIcon());
        shareContent.setLinkUrl(shareBean.getUrl());
        shareContent.setSummary(shareBean.getSummary());
        shareContent.setTitle(shareBean.getTitle());
        shareHelper.share(shareContent, "");
    }

    @Override
    public void onShareDismissed() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // shareHelper is null before initData runs; otherwise the result is forwarded so the share
        // flow can finish.
        if (shareHelper != null) {
            shareHelper.onActivityResult(requestCode, resultCode, data);
        }
    }
}
