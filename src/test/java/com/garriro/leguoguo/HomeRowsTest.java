/*
 * Robolectric tests that sign in, launch MainActivity and drive the home page's rows, popups and
 * wallet through helpers imported from HomePageTest and inherited from AppTestBase. After each
 * action the tests check the text and visibility of views. Most steps run the main looper with
 * idle or until so that timers, animations and backend answers land before the next check. Raw
 * MotionEvents go to the decor view so the gold bubble's own drag handling runs. guafen counts the
 * GuafenPopup views at the top of the content frame, and closePagePopups uses that count to clear
 * the four page popups before tests that need an uncovered home.
 */
package com.garriro.leguoguo;

import android.Manifest;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bytedance.sdk.dp.DPSdk;
import com.garriro.leguoguo.api.ApiCallback;
import com.garriro.leguoguo.api.ApiClient;
import com.garriro.leguoguo.api.AppConfig;
import com.garriro.leguoguo.bean.BaseData;
import com.garriro.leguoguo.bean.DailyJson;
import com.garriro.leguoguo.bean.JumpJson;
import com.garriro.leguoguo.bean.WithdrawData;
import com.garriro.leguoguo.ui.popup.GuafenPopup;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

import static com.garriro.leguoguo.HomePageTest.claim;
import static com.garriro.leguoguo.HomePageTest.click;
import static com.garriro.leguoguo.HomePageTest.see;
import static com.garriro.leguoguo.HomePageTest.seeToast;
import static com.garriro.leguoguo.HomePageTest.t;
import static com.garriro.leguoguo.HomePageTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home page rows: chest row, bank row, withdraw, bubble drag, feed and page events. */
public class HomeRowsTest extends AppTestBase {

    // chest row text; click → popup → ad → reward (doubled once); then cool-down text and no popup.
    @Test
    public void chestRewardThenCoolDown() {
        login();
        MainActivity a = launchMain();
        see(a, R.id.tv_box_txt, "开宝箱领奖励");
        click(a, R.id.ll_chest);
        // Before the ad, the popup offers 800 points, shown as +0.08元 of cash.
        see(a, R.id.tv_buttle_point, "+800");
        see(a, R.id.tv_buttle_coin, "+0.08元");
        click(a, R.id.tv_buttle_confirm);
        see(a, R.id.tv_chest_num, "+800");
        click(a, R.id.btn_double);
        // idle gives the double request time to answer; the row then reads +2400 points and +0.24
        // cash, not the +800 shown before doubling.
        idle(1500);
        see(a, R.id.tv_chest_num, "+2400");
        see(a, R.id.tv_cash_amount, "+0.24");
        click(a, R.id.btn_sure);
        // The cool-down prints as mm:ss counting down from one minute, so any value from 00:50 to
        // 01:00 passes, which allows up to ten seconds of ticking.
        assertTrue(t(a, R.id.tv_box_txt).matches("00:5\\d|01:00"));
        click(a, R.id.ll_chest);
        // During the cool-down a click on the chest opens no reward popup.
        assertFalse(shown(a, R.id.tv_buttle_confirm));
    }

    // bank popup status 1 → (ad) → 2 → claim → 3; first close shows the notice; "later" adds one calendar event.
    @Test
    public void bankPopupStatesClaimAndCalendar() {
        login();
        MainActivity a = launchMain();
        // The bank row shows only after home data has loaded, so the test polls for it.
        until(() -> shown(a, R.id.rl_bank));
        see(a, R.id.tv_bank_yb, "0");
        click(a, R.id.rl_bank);
        assertTrue(shown(a, R.id.ll_button));
        see(a, R.id.tv_button, "看5次视频可领取(0/5)");
        // Each watched video adds 200 to the bank, so after i videos the row reads 200*i; for
        // example, after the third video it reads "600".
        for (int i = 1; i <= 5; i++) {
            click(a, R.id.ll_button);
            see(a, R.id.tv_bank_yb, String.valueOf(200 * i));
        }
        // After five videos the watch button hides and img_button becomes the way to claim.
        assertFalse(shown(a, R.id.ll_button));
        click(a, R.id.img_button);
        // The claim pays 1000 (5 × 200), and the bank reward offers no double button.
        see(a, R.id.tv_chest_num, "+1000");
        assertFalse(shown(a, R.id.btn_double));
        click(a, R.id.btn_sure);
        see(a, R.id.tv_bank_yb, "0");
        click(a, R.id.imgClose);
        assertTrue(shown(a, R.id.ll_notice));
        // Calendar permissions are granted before "later" so that the event insert can run.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        click(a, R.id.tv_later);
        assertFalse(shown(a, R.id.img_button));
        seeToast("设置日程成功!!!");
        // Reopening and closing the bank must not add a second event, which the count below
        // checks.
        click(a, R.id.rl_bank);
        click(a, R.id.imgClose);
        assertFalse(shown(a, R.id.img_button));
        ShadowContentResolver resolver = shadowOf(a.getContentResolver());
        // Across both closes there is exactly one insert into the calendar events table.
        assertEquals(1, resolver.getInsertStatements().stream()
                .filter(s -> s.getUri().equals(CalendarContract.Events.CONTENT_URI)).count());
        assertTrue(AppConfig.getInstance().getCalendarEventId() > 0);
    }

    // red mode withdraw → lack-balance popup, enough points → WithdrawFlowPopup, server refusal → toast.
    @Test
    public void redModeWithdraw() {
        login();
        MainActivity a = launchMain();
        // The four page popups cover the withdraw row, so they are closed first.
        closePagePopups(a);
        click(a, R.id.tv_red_withdraw);
        // With no balance, withdraw shows the ad container of the lack-balance popup instead of a
        // withdraw flow.
        assertTrue(shown(a, R.id.advert_container));
        click(a, R.id.btn_close);
        assertFalse(shown(a, R.id.advert_container));
        // After claim and a posted "balance" jump event, the page shows 0.10 to withdraw.
        claim("44", true, 5);
        EventBus.getDefault().post(new JumpJson("balance"));
        see(a, R.id.tv_withdraw_money, "0.10");
        click(a, R.id.tv_gold_withdraw);
        // The flow popup shows a ¥0.10 fee against a coin balance of 0.
        see(a, R.id.tv_flow_fee, "¥0.10");
        see(a, R.id.tv_coin_balance, "0");
        click(a, R.id.tv_flow_ok);

        claim("44", true, 5);
        EventBus.getDefault().post(new JumpJson("balance"));
        // The second claim brings the coin balance to 10000.
        see(a, R.id.tv_coin_balance, "10000");
        // withdrawn elsewhere: the page's wallet is stale
        AtomicBoolean done = new AtomicBoolean();
        // The withdraw call goes straight to ApiClient, so the server balance drops while the page
        // keeps its old wallet; the callback only flags completion.
        ApiClient.getInstance().withdraw(new ApiCallback<BaseData<WithdrawData>>() {
            @Override
            public void onResponse(BaseData<WithdrawData> data) {
                done.set(true);
            }
        });
        until(done::get);
        // The click on the page now reaches the server's refusal, shown as a toast, and no flow
        // popup opens.
        click(a, R.id.tv_red_withdraw);
        seeToast("金币不足，继续加油吧");
        assertFalse(shown(a, R.id.tv_flow_fee));
    }

    // a gold-mode user (the stand-in's setting) gets a home that hides bubble and bank, reloads every 10 s, shows the level; withdraw → LevelExchangePopup.
    @Test
    public void goldModeExchangesLevel() {
        // The property is set only around login and is cleared in finally, so later tests sign in
        // without it even if login throws.
        System.setProperty("backend.gold_mode", "1");
        try {
            login();
        } finally {
            System.clearProperty("backend.gold_mode");
        }
        claim("44", true, 1);
        MainActivity a = launchMain();
        // In gold mode neither the bubble nor the bank row is shown.
        assertFalse(shown(a, R.id.fl_gold));
        assertFalse(shown(a, R.id.rl_bank));
        see(a, R.id.tv_box_txt, "看视频领奖励");
        see(a, R.id.tv_gold_level, "Lv.2");
        // h5Version is cleared, then ten seconds of looper time pass, so only the periodic reload
        // can set it again.
        ShuaApplication.h5Version = null;
        idle(10000);
        until(() -> ShuaApplication.h5Version != null);
        assertEquals("1.0.0", ShuaApplication.h5Version);
        // The withdraw button opens the level exchange popup, which shows the same Lv.2 as the
        // home.
        click(a, R.id.tv_red_withdraw);
        see(a, R.id.tv_level, "Lv.2");
    }

    /**
     * Builds a single-pointer event whose down time and event time are both now, dispatches it
     * from the root so normal touch routing applies, and then recycles it.
     */
    private static void touch(View root, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        root.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A finger drag in 10 px steps from the bubble's centre; returns after the snap. */
    private static void drag(MainActivity a, View gold, int dx) {
        View root = a.getWindow().getDecorView();
        int[] at = new int[2];
        gold.getLocationInWindow(at);
        float x = at[0] + gold.getWidth() / 2f, y = at[1] + gold.getHeight() / 2f;
        touch(root, MotionEvent.ACTION_DOWN, x, y);
        // The number of moves is |dx|/10 in integer division; for dx = -400 that gives 40 moves
        // ending at x - 400, and for dx = 0 no moves, so the down and up fall on the same point
        // and act as a tap.
        for (int i = 1; i <= Math.abs(dx) / 10; i++) {
            touch(root, MotionEvent.ACTION_MOVE, x + Math.signum(dx) * 10 * i, y);
        }
        touch(root, MotionEvent.ACTION_UP, x + dx, y);
        // 600 ms lets the edge snap animation finish before the caller reads getX.
        idle(600);
    }

    // a drag snaps the gold bubble to the nearest edge and is no click; a tap → gold popup → ad → reward.
    @Test
    public void goldBubbleDragSnapsAndTapOpensReward() {
        login();
        MainActivity a = launchMain();
        closePagePopups(a);
        View gold = a.findViewById(R.id.fl_gold);
        // The right edge target is the parent width minus the bubble width.
        int width = ((View) gold.getParent()).getWidth();
        drag(a, gold, -400);
        // The check allows 0.5 px of rounding after the snap.
        assertEquals(0f, gold.getX(), 0.5f);
        assertFalse(shown(a, R.id.tv_buttle_confirm));
        drag(a, gold, 400);
        assertEquals(width - gold.getWidth(), gold.getX(), 0.5f);
        assertFalse(shown(a, R.id.tv_buttle_confirm));
        // A zero-length drag is a tap, which opens the gold reward popup.
        drag(a, gold, 0);
        assertTrue(shown(a, R.id.tv_buttle_confirm));
        // The gold popup shows +500 points and no cash row.
        assertFalse(shown(a, R.id.ll_buttle_coin));
        see(a, R.id.tv_buttle_point, "+500");
        click(a, R.id.tv_buttle_confirm);
        see(a, R.id.tv_chest_num, "+500");
    }

    /**
     * Counts only direct children of the content frame that are GuafenPopup; popups nested deeper
     * are not counted.
     */
    private static int guafen(MainActivity a) {
        ViewGroup content = a.findViewById(android.R.id.content);
        int n = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof GuafenPopup) n++;
        }
        return n;
    }

    /** Closes the page popups that cover a signed-in start. */
    private static void closePagePopups(MainActivity a) {
        // Waits until all four popups are up; each btn_close click closes one, so four clicks must
        // leave none.
        until(() -> guafen(a) == 4);
        for (int i = 0; i < 4; i++) {
            click(a, R.id.btn_close);
        }
        assertEquals(0, guafen(a));
    }

    // signed-in start → the page popups, each once (unhide asks again); feed once the SDK runs
    // (error text retries); DailyJson types pause/resume the bubble.
    @Test
    public void feedEventsAndPagePopups() throws Exception {
        login();
        // DPSdk's private static started flag is reset by reflection so that the page opens as if
        // the SDK had not started yet.
        Field started = DPSdk.class.getDeclaredField("started");
        started.setAccessible(true);
        started.set(null, false);
        MainActivity a = launchMain();
        until(() -> guafen(a) == 4);
        assertEquals(4, guafen(a));
        ViewGroup feed = a.findViewById(R.id.fl_container);
        assertEquals(0, feed.getChildCount());
        // A retry while the SDK is not started adds nothing to the feed container.
        click(a, R.id.tv_error_video);
        assertEquals(0, feed.getChildCount());
        started.set(null, true);
        // Once started, a retry adds exactly one feed child and hides the error text.
        click(a, R.id.tv_error_video);
        assertEquals(1, feed.getChildCount());
        assertFalse(shown(a, R.id.tv_error_video));

        // the 15 s countdown runs since the page showed (~3 s ago); an interstitial pauses it, as does a stopped feed
        idle(6000);
        // Timeline: about 3 s at launch plus 6 s gives about 9 s counted; the interstitial pauses
        // the count through the next 9 s, so nothing opens.
        EventBus.getDefault().post(new DailyJson("newinter_play"));
        idle(9000);
        assertFalse(shown(a, R.id.tv_buttle_confirm));
        // Resuming for 3 s brings the count to about 12 s; ctd_pause then freezes it for 6 s.
        EventBus.getDefault().post(new DailyJson("ctd_start"));
        idle(3000);
        EventBus.getDefault().post(new DailyJson("ctd_pause"));
        idle(6000);
        assertFalse(shown(a, R.id.tv_buttle_confirm));
        EventBus.getDefault().post(new DailyJson("ctd_start"));
        // update_stop right after ctd_start pauses the count again, so it stays near 12 s.
        EventBus.getDefault().post(new DailyJson("update_stop"));
        idle(6000);
        assertFalse(shown(a, R.id.tv_buttle_confirm));
        EventBus.getDefault().post(new DailyJson("ctd_start"));
        // A final 5 s of running takes the count to about 17 s, past 15 s, so the bubble popup
        // appears.
        idle(5000);
        assertTrue(shown(a, R.id.tv_buttle_confirm));
        click(a, R.id.tv_buttle_close);

        FragmentManager fm = a.getSupportFragmentManager();
        Fragment home = fm.findFragmentById(R.id.fl_main);
        // Hiding and then showing the home fragment with commitNow counts as the page being
        // unhidden, and after 500 ms all four popups are back.
        fm.beginTransaction().hide(home).commitNow();
        fm.beginTransaction().show(home).commitNow();
        idle(500);
        assertEquals(4, guafen(a));
        assertTrue(shown(a, R.id.img_backdrop));
        click(a, R.id.btn_close);
        // Closing one popup leaves three, which shows the close button removes only one at a time.
        assertEquals(3, guafen(a));

        // a page opened before the SDK has started gets the feed from the app's dpsdk_success
        started.set(null, false);
        MainActivity b = launchMain();
        // Application onCreate is run again on the already launched page; after 100 ms the feed
        // container of page b holds one child.
        RuntimeEnvironment.getApplication().onCreate();
        idle(100);
        assertEquals(1, ((ViewGroup) b.findViewById(R.id.fl_container)).getChildCount());
    }
}
