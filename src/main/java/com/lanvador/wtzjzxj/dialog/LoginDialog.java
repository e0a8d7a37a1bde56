/*
 * Phone-number login dialog with an SMS code, an agreement checkbox and tappable links to the user
 * agreement and the privacy policy. The constructor sizes the window, wires the views, registers
 * itself as its own dismiss listener and shows itself, so callers only need to construct it.
 * Typing exactly 11 characters enables the code button, and a successful code request starts a
 * 60-second timer on that button, which onDismiss stops. Login goes through LoginPresenter only
 * when the phone, code and checkbox checks all pass; on success the dialog closes before the
 * listener is told.
 */
package com.lanvador.wtzjzxj.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvador.wtzjzxj.R;
import com.lanvador.wtzjzxj.activity.MyApplication;
import com.lanvador.wtzjzxj.module.about.AgreementActivity;
import com.lanvador.wtzjzxj.module.about.H5Activity;
import com.lanvador.wtzjzxj.module.login.LoginPresenter;
import com.lanvador.wtzjzxj.utils.AppStatus;
import com.lanvador.wtzjzxj.utils.ChannelUtils;
import com.lanvador.wtzjzxj.utils.SmsCountdownTimer;
import com.lanvador.wtzjzxj.utils.ToastUtils;

public class LoginDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener {
    private TextView titleView;
    private Activity activity;
    private LoginListener loginListener;
    private String title;
    private EditText phoneEdit, codeEdit;//手机号，验证码
    private TextView getCodeButton, loginButton;//验证码按钮，登陆
    /**
     * One presenter per dialog, used for both the code request and the login call.
     */
    private LoginPresenter loginPresenter = new LoginPresenter();
    /**
     * Null until a code request succeeds, and set back to null on dismiss.
     */
    private SmsCountdownTimer countdownTimer;
    private ImageView checkBox;
    /**
     * Agreement checkbox state. Login is refused while it is false, and it starts false in every
     * new dialog.
     */
    private boolean isSelected = false; //是否选中

    public LoginDialog(Activity activity, String title, LoginListener loginListener) {
        super(activity, R.style.fn_fullsreen_dialog_tra);
        this.activity = activity;
        this.title = title;
        this.loginListener = loginListener;

        this.setContentView(R.layout.dialog_fast_login);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);

        Window window = getWindow();

        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        window.setAttributes(lp);

        initViews();

        TextView tvRemind = findViewById(R.id.login_user_argreenment);

        setOnDismissListener(this);

        // The dialog is shown before the agreement text is built, so that text is filled in on a
        // dialog that is already visible.
        show();

        String userAgreement = "《用户协议》";
        String privacyPolicy = "《隐私政策》";
        // The two titles are joined by one character. Each title's start and end inside this
        // string bound the color span and the link span set below.
        String purpose = userAgreement + "和" + privacyPolicy;

        //创建一个 SpannableString对象
        SpannableString styledText = new SpannableString(purpose);
        //设置字体颜色

        styledText.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), findIndex(purpose, privacyPolicy), findEnd(purpose, privacyPolicy), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // The privacy title gets a span created with true, which opens the privacy policy page;
        // the user agreement title below gets false.
        styledText.setSpan(new AgreementLinkSpan(activity, true), findIndex(purpose, privacyPolicy), findEnd(purpose, privacyPolicy), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        styledText.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), findIndex(purpose, userAgreement), findEnd(purpose, userAgreement), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        styledText.setSpan(new AgreementLinkSpan(activity, false), findIndex(purpose, userAgreement), findEnd(purpose, userAgreement), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tvRemind.setText(styledText);
        //初始化超链接，必须调用此方法才可以打开网页
        tvRemind.setMovementMethod(LinkMovementMethod.getInstance());
    }

    //检测渠道是否为vivo
    public static boolean isVivoChannel() {
        // Reads the install channel through the application context, not through this dialog's
        // activity.
        String channel = ChannelUtils.getChannel(MyApplication.getContext());
        // True only when AppStatus reports not enabled and the channel equals this exact name;
        // either condition alone gives false.
        return !AppStatus.getInstance().isEnabled() && "channelvivo".equals(channel);
    }

    //找spannable字符的下标
    private int findIndex(String text, String findString) {
        // Returns -1 when findString is absent, so callers must pass a substring of text.
        return text.indexOf(findString);
    }

    //找spannable字符的终点
    private int findEnd(String text, String findString) {
        // Returns the exclusive end index. The first title starts at 0 and has 6 characters, so
        // its end is 6; the second starts at 7, after the joining character, and ends at 13.
        return text.indexOf(findString) + findString.length();
    }

    private void initViews() {
        checkBox = findViewById(R.id.mCheckBox);

        findViewById(R.id.mFlCheckBox).setOnClickListener(this);

        getCodeButton = findViewById(R.id.mTvGetCode);
        titleView = findViewById(R.id.mTvTitle);
        loginButton = findViewById(R.id.mTvLogin);
        codeEdit = findViewById(R.id.mEtCode);
        phoneEdit = findViewById(R.id.mEtPhone);
        getCodeButton.setOnClickListener(this);
        getCodeButton.setTextColor(ContextCompat.getColor(activity, R.color.text_color_6));
        loginButton.setOnClickListener(this);
        // The code button starts disabled and grey; only the phone watcher below enables it.
        getCodeButton.setClickable(false);

        titleView.setText(title);
        findViewById(R.id.mRlClose).setOnClickListener(this);

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is enabled only at exactly 11 characters, so a longer paste disables
                // it again. The click handler separately requires at least 11.
                if (phoneEdit.getText().length() == 11) {
                    getCodeButton.setClickable(true);
                    getCodeButton.setTextColor(ContextCompat.getColor(activity, R.color.text_color_3));
                } else {
                    getCodeButton.setClickable(false);
                    getCodeButton.setTextColor(ContextCompat.getColor(activity, R.color.text_color_6));
                }
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            // onFinish is called directly after cancel, so whatever the timer does at its end also
            // happens when the dialog closes mid-count. The field is then cleared so a later
            // dismiss skips this block.
            countdownTimer.onFinish();
            countdownTimer = null;
        }
    }

    /**
     * 隐藏键盘事件
     */
    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // peekDecorView returns null when the window has no decor yet, and then there is no
        // keyboard to hide.
        View v = this.getWindow().peekDecorView();
        if (v != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_user_argreenment:
                Intent intent = new Intent(activity, AgreementActivity.class);
                activity.startActivity(intent);
                break;
            case R.id.mTvGetCode:
                if (phoneEdit.length() >= 11) {
                    //请求验证码
                    loginPresenter.getVerifyCode(phoneEdit.getText().toString(), new LoginPresenter.LoginCallback() {
                        @Override
                        public void onSuccess() {
                            //计时器
                            countdownTimer = new SmsCountdownTimer(getCodeButton, 60000L, 1000L);
                            countdownTimer.start();
                        }

                        @Override
                        public void onError() {

                        }
                    });
                }
                break;
            case R.id.mTvLogin:
                // The phone needs at least 11 characters and the code at least 4. Shorter input
                // makes the tap do nothing and shows no toast.
                if (phoneEdit.length() >= 11 && codeEdit.length() >= 4) {
                    if (!isSelected) {
                        ToastUtils.showToast("请先同意协议后继续登录");
                        return;
                    }

                    loginPresenter.login(phoneEdit.getText().toString(), codeEdit.getText().toString(), new LoginPresenter.LoginCallback() {
                        @Override
                        public void onSuccess() {
                            // Dismisses first, which also stops any running timer through
                            // onDismiss, and only then notifies the listener.
                            dismiss();
                            loginListener.onLoginSuccess();
                        }

                        @Override
                        public void onError() {

                        }
                    });
                }
                break;
            case R.id.mFlCheckBox:
                // The icon is chosen from the old state before the flag flips: while unchecked, a
                // tap shows the checked icon and sets isSelected to true.
                checkBox.setImageResource(isSelected ? R.mipmap.select_not_icon : R.mipmap.select_icon);
                isSelected = !isSelected;
                break;
            case R.id.mRlClose:
                dismiss();
                // The keyboard is hidden after dismiss, using this dialog's window decor.
                hideKeyboard();
                break;
        }
    }

    public interface LoginListener {
        void onLoginSuccess();
    }

    /**
     * Clickable span that opens H5Activity with a page address and a title chosen by isPrivacy. It
     * is static, so it holds only the context it is given and no reference to the dialog.
     */
    static class AgreementLinkSpan extends ClickableSpan {
        private Context context;
        private boolean isPrivacy;

        public AgreementLinkSpan(Context context, boolean isPrivacy) {
            this.context = context;
            this.isPrivacy = isPrivacy;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Only underlining is set here and super is not called. The text color therefore comes
            // from the ForegroundColorSpan laid over the same range.
            ds.setUnderlineText(true);  //设置有下划线
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(context, H5Activity.class);
            if (isPrivacy) {
                intent.putExtra("h5_activity_url", "http://www.app-site.example/policy/privacy-policy.html");
                intent.putExtra("h5_activity_title", "隐私政策");
            } else {
                intent.putExtra("h5_activity_url", "https://app-site.example/agreement/android/user-agreement.html");
                intent.putExtra("h5_activity_title", "用户协议");
            }
            context.startActivity(intent);
        }
    }
}
