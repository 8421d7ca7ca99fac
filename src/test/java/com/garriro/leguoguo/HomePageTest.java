/*
 * End-to-end tests of the home page against the test backend: startup config and balances, the
 * logged-out bubble prompts and login, the bubble reward popup with doubling, the third-bubble
 * super double, and a used-up day. The helpers wrap the waiting. claim fires bubble-reward
 * requests and waits for every answer, see and seeToast poll until the text matches and then
 * assert, and started reads the next activity the app launched. The tests expect the bubble popup
 * after more than 10 s and within 14.5 s of launch.
 */
package com.garriro.leguoguo;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.garriro.leguoguo.api.ApiCallback;
import com.garriro.leguoguo.api.ApiClient;
import com.garriro.leguoguo.api.AppConfig;
import com.garriro.leguoguo.bean.BaseData;
import com.garriro.leguoguo.bean.HomeBubbleReward;
import com.garriro.leguoguo.ui.home.Sign2TaskActivity;
import com.garriro.leguoguo.ui.mine.LoginActivity;
import com.garriro.leguoguo.utils.AmountUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.ServerSocket;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home page: start, logged-out bubble, home config, bubble reward, super double. */
public class HomePageTest extends AppTestBase {

    /**
     * Each request carries a random UUID, so the backend sees distinct claims. The method waits up
     * to 200 × 50 ms, 10 s of looper time, for every onResponse, then returns even if some answers
     * are missing.
     */
    static void claim(String position, boolean doubled, int times) {
        AtomicInteger done = new AtomicInteger();
        for (int i = 0; i < times; i++) {
            ApiClient.getInstance().receiveBubbleReward("stub", UUID.randomUUID().toString(), position, true, doubled,
                    new ApiCallback<BaseData<HomeBubbleReward>>() {
                        @Override
                        public void onResponse(BaseData<HomeBubbleReward> data) {
                            done.incrementAndGet();
                        }
                    });
        }
        for (int i = 0; i < 200 && done.get() < times; i++) {
            idle(50);
        }
    }

    /**
     * Gives null when the view is absent, so the polling helpers keep waiting instead of throwing.
     */
    static String t(Activity a, int id) {
        return text(a, id) == null ? null : text(a, id).getText().toString();
    }

    /** Waits (up to 3 s of app time) for answers to arrive, then checks the text. */
    static void see(Activity a, int id, String expected) {
        until(() -> expected.equals(t(a, id)));
        // Reads the text again so that a timeout fails with the last text seen.
        assertEquals(expected, t(a, id));
    }

    static void seeToast(String expected) {
        until(() -> expected.equals(toast()));
        assertEquals(expected, toast());
    }

    static void until(BooleanSupplier done) {
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) {
            idle(50);
        }
    }

    /**
     * Half a second of looper time after the click lets popups and requests settle before the next
     * check.
     */
    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle(500);
    }

    static String started(Activity a) {
        // getNextStartedActivity removes the intent it returns, so a second call sees the next
        // launch or null.
        Intent next = shadowOf(a.getApplication()).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    // config globals and wallet balances on start; a null config is fetched again after 5 s.
    @Test
    public void startAppliesConfigAndBalancesAndRetriesNullConfig() throws Exception {
        // One doubled claim at position 44 before launch, after which the test expects the backend
        // to report 0.20 cash and 2000 points.
        login();
        claim("44", true, 1);
        // Clears the globals first, so the asserts prove that this launch set them.
        ShuaApplication.h5Version = null;
        ShuaApplication.dayCashTimes = 0;
        ShuaApplication.multipleMin = 0;
        ShuaApplication.zcAwardPoint = 0;
        MainActivity a = launchMain();
        see(a, R.id.tv_red_balance, "0.20");
        assertEquals("1.0.0", ShuaApplication.h5Version);
        assertEquals(3, ShuaApplication.dayCashTimes);
        assertEquals(2, ShuaApplication.multipleMin);
        assertEquals(5, ShuaApplication.multipleMax);
        assertEquals(1000, ShuaApplication.zcAwardPoint);
        see(a, R.id.tv_coin_balance, "2000");

        String base = AppConfig.getInstance().getBaseUrl();
        int closed;
        // Binding port 0 and closing the socket at once leaves a port with nothing listening, so
        // the next launch's config request fails.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        AppConfig.getInstance().setBaseUrl("http://127.0.0.1:" + closed + "/");
        ShuaApplication.h5Version = null;
        launchMain();
        // The failed request leaves h5Version unset.
        assertNull(ShuaApplication.h5Version);
        // The URL is restored before the 5 s retry; 4.5 s plus up to 3 s of polling lets the
        // second fetch succeed.
        AppConfig.getInstance().setBaseUrl(base);
        idle(4500);
        until(() -> ShuaApplication.h5Version != null);
        assertEquals("1.0.0", ShuaApplication.h5Version);
    }

    // logged out, the first expiry shows the login popup, the next a toast; sign-in stores the login,
    // and the sign page of the day follows the first bubble then.
    @Test
    public void loggedOutBubbleAsksForLoginAndLoginWorks() {
        MainActivity a = launchMain();
        // The gold view stays hidden while logged out.
        assertFalse(shown(a, R.id.fl_gold));
        // 15 s covers the first bubble countdown, after which the login popup is expected.
        idle(15000);
        assertTrue(shown(a, R.id.tv_login_confirm));
        click(a, R.id.tv_login_confirm);
        assertFalse(shown(a, R.id.tv_login_confirm));
        // Confirming the popup closes it and launches the login page.
        assertEquals(LoginActivity.class.getName(), started(a));
        // The second expiry shows no popup, only the toast.
        idle(15000);
        assertFalse(shown(a, R.id.tv_login_confirm));
        seeToast("登录后观看视频即可获得元宝哦");
        click(a, R.id.fl_gold);
        assertEquals(LoginActivity.class.getName(), started(a));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText("123");
        click(login, R.id.tv_login);
        seeToast("手机号格式不正确");
        assertFalse(AppConfig.getInstance().isLogin());
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000000");
        click(login, R.id.tv_login);
        // Returns once the activity is finishing, which a successful login causes.
        until(login::isFinishing);
        assertTrue(AppConfig.getInstance().isLogin());
        assertTrue(login.isFinishing());
        // The stored user JSON from this login does not have gold_mode 1.
        assertFalse(AmountUtils.isGoldMode());
        // the home page is built again for the signed-in user
        Intent home = shadowOf(login).getNextStartedActivity();
        // The test builds the new home page by hand from this intent, after checking that it
        // carries CLEAR_TOP.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        a = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        assertTrue(shown(a, R.id.fl_gold));
        assertTrue(shown(a, R.id.tv_red_withdraw));
        // the first day's sign page, held back while signed out, follows the first bubble's ad
        idle(15500);
        click(a, R.id.tv_buttle_confirm);
        idle(1000);
        assertEquals(Sign2TaskActivity.class.getName(), started(a));
    }

    // bubble counts to Buttle1Popup; ad → reward popup counting up with doubles; dismiss → wallet hints.
    @Test
    public void bubbleRewardDoublesAndUpdatesWallet() {
        login();
        MainActivity a = launchMain();
        // Logged in, the countdown is shown and the tomorrow text is not.
        assertTrue(shown(a, R.id.count_down_view));
        assertFalse(shown(a, R.id.tv_tomorrow));
        // At 10 s the bubble popup is not up yet; 4.5 s more brings it, showing 0.05 and 500.
        idle(10000);
        assertFalse(shown(a, R.id.tv_buttle_confirm));
        idle(4500);
        see(a, R.id.tv_buttle_coin, "+0.05元");
        see(a, R.id.tv_buttle_point, "+500");
        // Confirming closes the bubble popup and opens the reward popup with the base amounts.
        click(a, R.id.tv_buttle_confirm);
        assertFalse(shown(a, R.id.tv_buttle_confirm));
        see(a, R.id.tv_cash_amount, "+0.05");
        see(a, R.id.tv_chest_num, "+500");
        assertTrue(shown(a, R.id.cpv_pro));
        // The first double takes the amounts to three times the base, 0.15 and 1500; the second
        // adds 1000 more points for 2500, after which the double button is gone.
        click(a, R.id.btn_double);
        idle(1500);
        see(a, R.id.tv_cash_amount, "+0.15");
        see(a, R.id.tv_chest_num, "+1500");
        see(a, R.id.tv_pro_text, "15%");
        assertTrue(shown(a, R.id.btn_double));
        click(a, R.id.btn_double);
        idle(1500);
        see(a, R.id.tv_chest_num, "+2500");
        assertFalse(shown(a, R.id.btn_double));
        // Confirming the reward closes the animation layer; the home balances then read 0.25 and
        // 2500.
        click(a, R.id.btn_sure);
        idle(1000);
        assertFalse(shown(a, R.id.ll_anim));
        see(a, R.id.tv_red_balance, "0.25");
        see(a, R.id.tv_coin_balance, "2500");
        see(a, R.id.tv_red_need, "0.05");
        see(a, R.id.tv_gold_need, "7500");
        // the new day's sign page follows the closed reward
        assertEquals(Sign2TaskActivity.class.getName(), started(a));
    }

    // the third bubble of the day is a super double: ad at once, reward popup without double.
    @Test
    public void thirdBubbleIsSuperDouble() {
        login();
        // Two recorded shows make the next bubble the third, so the super double runs without the
        // confirm popup.
        AmountUtils.recordBubbleShow();
        AmountUtils.recordBubbleShow();
        MainActivity a = launchMain();
        idle(15500);
        assertFalse(shown(a, R.id.tv_buttle_confirm));
        // Twice the single bubble's 0.05 and 500, with no further double offered.
        see(a, R.id.tv_chest_num, "+1000");
        see(a, R.id.tv_cash_amount, "+0.10");
        assertFalse(shown(a, R.id.btn_double));
    }

    // today's bubbles used up → "tomorrow" text instead of the countdown.
    @Test
    public void usedUpBubblesShowTomorrow() {
        login();
        // Thirty claims at position 13 before launch are expected to use up the day's bubbles on
        // the backend.
        claim("13", false, 30);
        MainActivity a = launchMain();
        // Returns early once the tomorrow text appears, or after 3 s of looper time.
        until(() -> shown(a, R.id.tv_tomorrow));
        assertTrue(shown(a, R.id.tv_tomorrow));
    }
}
