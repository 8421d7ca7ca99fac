/*
 * Checks rules that do not need the home page: amount parsing and formatting with the config's
 * reward preview, the click limiter's timing, the every-third super bubble rule, the daily ad
 * total together with the super double flow, and the countdown view's pause, fire and stop
 * behaviour. Timings are main-looper milliseconds driven through idle.
 */
package com.garriro.leguoguo;

import android.app.Activity;
import android.view.View;

import com.garriro.leguoguo.advert.AdCallback;
import com.garriro.leguoguo.advert.AdManager;
import com.garriro.leguoguo.advert.AdState;
import com.garriro.leguoguo.advert.popup.SuperDoubleManger;
import com.garriro.leguoguo.bean.ConfigInfo;
import com.garriro.leguoguo.manager.AdLimitManager;
import com.garriro.leguoguo.manager.ClickLimitManager;
import com.garriro.leguoguo.manager.ConfigManager;
import com.garriro.leguoguo.ui.custom.CountDownView;
import com.garriro.leguoguo.utils.AmountUtils;
import com.garriro.leguoguo.utils.SuperBubbleUtil;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import static org.junit.Assert.*;

public class CoreRulesTest extends AppTestBase {

    // Amount parsing (bad text → 0), formatting, and the config's reward preview per ad position.
    @Test
    public void amounts() {
        assertEquals(1.5, AmountUtils.parseAmount(" 1.5 "), 0);
        assertEquals(0, AmountUtils.parseAmount("abc"), 0);
        // null throws inside trim and is caught, so it reads as 0, the same as bad text.
        assertEquals(0, AmountUtils.parseAmount(null), 0);
        assertEquals(12, AmountUtils.parseCount("12"));
        // Decimals are refused rather than truncated.
        assertEquals(0, AmountUtils.parseCount("1.5"));
        assertEquals(0, AmountUtils.parseCount(null));
        assertEquals("0.00", AmountUtils.formatAmount(0));
        assertEquals("3.50", AmountUtils.formatAmount(3.5));
        assertEquals("01:05", AmountUtils.formatSeconds(65));
        assertEquals("00:00", AmountUtils.formatSeconds(-3));
        // Gson's lenient reading accepts the unquoted keys and single quotes here; position 13
        // gets coin 0.05 and point 500.
        ConfigManager.getInstance().update(new Gson().fromJson(
                "{bubble_reward:{'13':{coin:'0.05',point:'500'}}}", ConfigInfo.class));
        assertEquals("500", AmountUtils.getBubbleReward("13").getPoint());
        assertEquals("", AmountUtils.getBubbleReward("99").getCoin());
        // With the config cleared, even a known position falls back to the empty reward.
        ConfigManager.getInstance().update(null);
        assertEquals("", AmountUtils.getBubbleReward("13").getPoint());
    }

    // A null view is never limited; a freshly shown view is limited, later not.
    @Test
    public void clickLimiter() {
        ClickLimitManager limiter = ClickLimitManager.getInstance();
        assertFalse(limiter.isClickLimited(null));
        View view = new View(RuntimeEnvironment.getApplication());
        assertTrue(limiter.isClickLimited(view));
        idle(2000);
        assertFalse(limiter.isClickLimited(view));
    }

    // Every third bubble of the day is super, and only with a super multiple configured.
    @Test
    public void superBubbleRule() {
        // multipleMax is 0 from the base setup, so even n 2 (0 + 1 + 2 = 3) is refused.
        assertFalse(SuperBubbleUtil.canShow(2));
        ShuaApplication.multipleMax = 5;
        // With a multiple set and nothing shown today, n 0 checks 1 and is not super, while n 2
        // checks 3 and is super.
        assertFalse(SuperBubbleUtil.canShow(0));
        assertTrue(SuperBubbleUtil.canShow(2));
        AmountUtils.recordBubbleShow();
        AmountUtils.recordBubbleShow();
        // After two records the next bubble is the third: 2 + 1 + 0 = 3.
        assertTrue(SuperBubbleUtil.canShow(0));
        AmountUtils.recordBubbleShow();
        // A third record makes the next bubble the fourth, and 4 % 3 is not 0.
        assertFalse(SuperBubbleUtil.canShow(0));
    }

    // The super double hands the ad's reward on; past the day's ad total, ads are refused and the bubble hidden.
    @Test
    public void adTotalLimit() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> events = new ArrayList<>();
        // The daily total is 2; the finally block puts it back to 0 even when an assertion fails.
        AdLimitManager.getInstance().setTotalLimit(2);
        try {
            // The test expects the super double to play an ad at once, reward with source "stub"
            // and a non-empty id, and leave the bubble visible.
            SuperDoubleManger.Companion.getInstance()
                    .create(activity, SuperDoubleManger.EnterState.HOME_BUBBLE_SUPER, "44")
                    .setOnRewardListener((source, id) -> {
                        events.add("reward " + source + " " + !id.isEmpty());
                        return Unit.INSTANCE;
                    });
            idle(200);
            assertEquals("[reward stub true]", events.toString());
            assertFalse(AdState.isBubbleHidden());
            AdCallback cb = new AdCallback() {
                @Override
                public void onRewarded(String source, String transId) {
                    events.add("reward");
                }

                @Override
                public void onAdError() {
                    events.add("error");
                }

                @Override
                public void onAdClose() {
                    events.add("close");
                }
            };
            events.clear();
            // This ad is expected to be the second of the two allowed: it rewards, then closes,
            // and from then on the bubble is hidden.
            AdManager.getInstance().showRewardAd(activity, "1", "13", cb);
            idle(200);
            assertEquals("[reward, close]", events.toString());
            assertTrue(AdState.isBubbleHidden());
            events.clear();
            // Over the total, only error and close are reported and no reward is given.
            AdManager.getInstance().showRewardAd(activity, "1", "13", cb);
            idle(200);
            assertEquals("[error, close]", events.toString());
        } finally {
            AdLimitManager.getInstance().setTotalLimit(0);
        }
    }

    // The countdown stops while paused, fires once at zero, and never after stop().
    @Test
    public void countDown() {
        // start(1000) followed by a 600 ms run leaves 400 ms. The 2 s pause uses none of it, so
        // 300 ms after resume is too little and the next 300 ms crosses zero.
        CountDownView view = new CountDownView(RuntimeEnvironment.getApplication());
        int[] fired = {0};
        view.setCountDownViewListener(() -> fired[0]++);
        view.start(1000);
        idle(600);
        view.pause();
        idle(2000);
        assertEquals(0, fired[0]);
        assertTrue(view.isStarted());
        view.resume();
        idle(300);
        assertEquals(0, fired[0]);
        idle(300);
        assertEquals(1, fired[0]);
        // Firing ends the started state, and the extra second shows there is no second fire.
        assertFalse(view.isStarted());
        idle(1000);
        assertEquals(1, fired[0]);
        // A restarted 500 ms count, stopped at 200 ms, must not fire even though a full second
        // then passes.
        view.start(500);
        idle(200);
        view.stop();
        idle(1000);
        assertEquals(1, fired[0]);
        assertFalse(view.isStarted());
    }
}
