/*
 * Drives the "mine" tab of MainActivity under Robolectric against the base class's stub server.
 * The tests check that each row starts its screen and that the new-order dot follows
 * OrderStatusStore. They also cover logging in, exit-login and log-out. Every test starts from
 * openMineTab, which builds MainActivity, finds the fragment by its "mine" tag and switches to
 * that tab. The helpers ask, login and enter walk the login dialog shown by LoginActivity, and
 * confirm clicks a row and answers its AlertDialog. The helpers share the fields main, mine, login
 * and d, so ask must run before enter or edit touch d.
 */
package com.lanvador.wtzjzxj.module.mine;

import android.app.*;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.*;

import com.lanvador.wtzjzxj.*;
import com.lanvador.wtzjzxj.activity.MainActivity;
import com.lanvador.wtzjzxj.module.login.LoginActivity;
import com.lanvador.wtzjzxj.utils.*;

import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.time.Duration;

import static android.view.View.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MineFragmentTest extends AppTestBase {
    /**
     * Shared AppStatus singleton; the tests read the login state and the stored "token" from it
     * after the UI flows finish.
     */
    private final AppStatus status = AppStatus.getInstance();
    private ActivityController<MainActivity> main;
    private MineFragment mine;
    private LoginActivity login;
    private Dialog d;

    @Before
    public void openMineTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // v() reads every view from this fragment's root, so a failed lookup here breaks every
        // helper in the class.
        mine = (MineFragment) main.get().getSupportFragmentManager().findFragmentByTag("mine");
        // The tab switch goes through tab(), which flushes pending fragment transactions so the
        // fragment's view exists before v() is used.
        tab(R.id.main_tab_mine);
    }

    @Test
    public void rowsOpenTheirScreensAndDotShowsNewOrderStatus() {
        // rows and to are parallel arrays: clicking rows[i] must start the screen named to[i]. The
        // class name is matched by suffix, so the package of the target screen does not matter.
        int[] rows = {R.id.mine_login_layout, R.id.mine_user_head, R.id.mine_order_layout, R.id.mine_feedback_layout, R.id.mine_about_layout, R.id.mLlPrivicy};
        String[] to = {"LoginActivity", "LoginActivity", "OrderListActivity", "FeedBackActivity", "AboutActivity", "H5Activity"};
        for (int i = 0; i < rows.length; i++) {
            v(rows[i]).performClick();
            // next() removes the started intent from the queue, so each row's intent is consumed
            // before the next row is clicked.
            assertTrue(next().getComponent().getClassName().endsWith("." + to[i]));
        }
        assertEquals(GONE, v(R.id.mViewTip).getVisibility());
        // Saving a status for order "7" marks a new order status. Leaving the tab and coming back
        // makes the fragment show it, so the dot turns visible.
        OrderStatusStore.getInstance().saveStatus("7", "0");
        tab(R.id.main_tab_home);
        tab(R.id.main_tab_mine);
        assertEquals(VISIBLE, v(R.id.mViewTip).getVisibility());
    }

    @Test
    public void exitLoginEndsServerSessionAndLogoutClearsUser() {
        // Two different users log in and exit in turn, so exit-login is checked again for a
        // session that starts after an earlier exit, each with its own token.
        for (String user : new String[]{"13800001111", "13900002222"}) {
            String token = login(user);
            // Pausing and resuming the activity lets the tab show the user who just logged in.
            main.pause().resume();
            // The nickname is "用户" plus the mobile from index 7 on. For example,
            // "13800001111".substring(7) gives "1111", so the text is "用户1111".
            assertEquals("用户" + user.substring(7), text(v(R.id.mine_nickname)));
            confirm(R.id.mine_logexit_layout, AlertDialog.BUTTON_POSITIVE);
            assertEquals("立即登录", text(v(R.id.mine_nickname)));
            assertEquals(GONE, v(R.id.mine_logout_layout).getVisibility());
            // The server ends the session asynchronously, so the test polls until the token is no
            // longer known to the server.
            waitFor(() -> !server.hasSession(token));
        }
        login("13700003333");
        // The negative button keeps the user logged in. Only the positive button clears the token
        // to an empty string and resets the row.
        confirm(R.id.mine_logout_layout, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(status.isLogin());
        confirm(R.id.mine_logout_layout, AlertDialog.BUTTON_POSITIVE);
        assertEquals("", status.getString("token"));
        assertEquals("立即登录", text(v(R.id.mine_nickname)));
        assertEquals(GONE, v(R.id.mine_logout_layout).getVisibility());
    }

    @Test
    public void loginRefusedWithoutAgreementOrWithWrongCode() {
        ask("13800001111");
        // After a code is requested, the button shows a 60-second countdown. Idling the looper for
        // 60 seconds brings back the original label.
        assertEquals("60s", text(d.findViewById(R.id.mTvGetCode)));
        shadowOf(login.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", text(d.findViewById(R.id.mTvGetCode)));
        // The correct code is refused only because the agreement is not ticked. The next attempt
        // ticks the box but sends the wrong code "0000", whose error toast arrives asynchronously.
        enter(server.lastCode("13800001111"), false);
        assertEquals("请先同意协议后继续登录", ShadowToast.getTextOfLatestToast());
        enter("0000", true);
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(status.isLogin());
    }

    @Test
    public void agreementLinksOpenTheirPages() {
        ask("13800001111");
        TextView links = d.findViewById(R.id.login_user_argreenment);
        Spanned s = (Spanned) links.getText();
        ClickableSpan[] spans = s.getSpans(0, s.length(), ClickableSpan.class);
        // The agreement text carries exactly two clickable spans. Each span opens a page whose
        // "h5_activity_title" extra, wrapped in 《》, must equal the span's own text.
        assertEquals(2, spans.length);
        for (ClickableSpan span : spans) {
            span.onClick(links);
            String title = shadowOf(login).getNextStartedActivity().getStringExtra("h5_activity_title");
            assertEquals("《" + title + "》", s.subSequence(s.getSpanStart(span), s.getSpanEnd(span)).toString());
        }
    }

    @Test
    public void shareSendsServerContentAndMessageShowsInDialog() {
        v(R.id.mine_share_layout).performClick();
        // Sharing starts its screen asynchronously. peek leaves the intent in the queue for next()
        // to take.
        waitFor(() -> shadowOf(main.get()).peekNextStartedActivity() != null);
        // The started intent carries the actual send intent in EXTRA_INTENT, as a chooser does;
        // the shared text is read from that inner intent.
        String shared = next().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        for (String part : new String[]{"证件照制作", "一键换底色", "/share", "app.png"}) {
            assertTrue(shared, shared.contains(part));
        }
        // A separate MinePresenter bound to the same fragment fetches the server message. The
        // message appears in an AlertDialog whose text starts with "客服".
        new MinePresenter(mine).fetchServerMessage();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("客服"));
    }

    /**
     * Opens the login screen from the mine row, builds LoginActivity from that intent and takes
     * its latest dialog as d. It first types the number without its first digit, ten digits, and
     * checks that the get-code button stays unclickable. It then types the full number, requests a
     * code and waits until the stub server has recorded one for that mobile.
     */
    private void ask(String mobile) {
        v(R.id.mine_login_layout).performClick();
        login = Robolectric.buildActivity(LoginActivity.class, next()).setup().get();
        d = ShadowDialog.getLatestDialog();
        edit(R.id.mEtPhone, mobile.substring(1));
        assertFalse(d.findViewById(R.id.mTvGetCode).isClickable());
        edit(R.id.mEtPhone, mobile);
        d.findViewById(R.id.mTvGetCode).performClick();
        waitFor(() -> server.lastCode(mobile) != null);
    }

    /**
     * Logs in with the code the server issued, with the agreement ticked. It returns the token
     * stored once LoginActivity finishes, so the caller can later check that the server session
     * ended.
     */
    private String login(String mobile) {
        ask(mobile);
        enter(server.lastCode(mobile), true);
        waitFor(login::isFinishing);
        return status.getString("token");
    }

    /**
     * When tick is true, the agreement box is clicked before the login button; when false, the box
     * is left as it is.
     */
    private void enter(String code, boolean tick) {
        edit(R.id.mEtCode, code);
        if (tick) d.findViewById(R.id.mFlCheckBox).performClick();
        d.findViewById(R.id.mTvLogin).performClick();
    }

    private void edit(int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    /**
     * Idling the main looper after the button click lets the work posted by the dialog run before
     * the caller asserts on the UI.
     */
    private void confirm(int row, int button) {
        v(row).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(main.get().getMainLooper()).idle();
    }

    private void tab(int id) {
        main.get().findViewById(id).performClick();
        main.get().getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * This removes the intent from the queue, so two calls in a row return two different started
     * activities.
     */
    private Intent next() {
        return shadowOf(main.get()).getNextStartedActivity();
    }

    /**
     * This works only while the fragment's view exists, which is why tab switches always flush
     * their transactions first.
     */
    private View v(int id) {
        return mine.getView().findViewById(id);
    }

    private String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
