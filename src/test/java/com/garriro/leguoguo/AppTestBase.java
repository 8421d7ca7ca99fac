/*
 * Base for Robolectric tests that drive the app against a local BackendServer. Before each test it
 * clears static state that would leak between tests, starts the server on a free port, and points
 * the app's base URL and the reward-ad callback at it; after each test it stops the server. Its
 * helpers advance the paused main looper in small steps while background replies come in on real
 * threads, and they read views and toasts.
 */
package com.garriro.leguoguo;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.adnet.RewardVideoAd;
import com.aliyun.svideo.common.utils.FastClickUtil;
import com.garriro.leguoguo.api.ApiCallback;
import com.garriro.leguoguo.api.ApiClient;
import com.garriro.leguoguo.api.AppConfig;
import com.garriro.leguoguo.bean.BaseData;
import com.garriro.leguoguo.bean.LoginInfo;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/** Each test gets a fresh backend stand-in on a free loopback port, and the app pointed at it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestBase {

    /**
     * Started for each test in startServer and stopped in stopServer.
     */
    protected BackendServer server;

    @Before
    public void startServer() throws Exception {
        // A fresh EventBus: activities of earlier tests stay registered with the old one.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // With defaultInstance null, the next EventBus.getDefault() call builds a new bus.
        bus.set(null, null);
        // The double-tap guard keeps its last tap time while the clock starts again each test.
        Field lastClick = FastClickUtil.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        // Puts the stored last tap at -1000, before the restarted clock's zero, so the first click
        // of a test is not treated as a repeat.
        lastClick.setLong(null, -1000);
        // Port 0 lets the system choose a free port, which getPort reads back.
        server = BackendServer.start(0);
        AppConfig.getInstance().setBaseUrl("http://127.0.0.1:" + server.getPort() + "/");
        System.setProperty(RewardVideoAd.CALLBACK_SETTING, "http://127.0.0.1:" + server.getPort() + "/api/adnet/reward");
        // Resets application statics for wallet, bank and super multiple, so values set by one
        // test do not reach the next.
        ShuaApplication.walletInfo = null;
        ShuaApplication.bankOpen = false;
        ShuaApplication.multipleMax = 0;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Lets ms pass on the main looper while background answers arrive in real time. */
    protected static void idle(long ms) {
        // Each 50 ms step sleeps 15 ms of real time for server threads, then advances the main
        // looper 50 ms; idle(1000) runs 20 steps, about 300 ms of wall time.
        for (long t = 0; t < ms; t += 50) {
            try {
                Thread.sleep(15);
            } catch (InterruptedException ignore) {
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    protected static void login() {
        ApiClient.getInstance().login("13800000000", new ApiCallback<BaseData<LoginInfo>>() {
            @Override
            public void onSuccess(BaseData<LoginInfo> data) {
                AppConfig.getInstance().setToken(data.getData().getToken());
                AppConfig.getInstance().setUserConfig(new Gson().toJson(data.getData()));
            }
        });
        // Polls up to 100 times, about 5 s of looper time, until the callback has stored the
        // token. On timeout it returns without failing.
        for (int i = 0; i < 100 && !AppConfig.getInstance().isLogin(); i++) {
            idle(50);
        }
    }

    protected static MainActivity launchMain() {
        // setup runs create, start and resume; then one second of looper time lets the startup
        // requests answer.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1000);
        return activity;
    }

    protected static TextView text(Activity activity, int id) {
        return activity.findViewById(id);
    }

    protected static boolean shown(Activity activity, int id) {
        View v = activity.findViewById(id);
        // isShown also needs every ancestor to be visible, so a view inside a dismissed popup
        // counts as not shown.
        return v != null && v.isShown();
    }

    protected static String toast() {
        idle(50);
        // Prefers the message field of a custom toast view and falls back to the plain toast text;
        // returns null when no toast was shown.
        if (ShadowToast.getLatestToast() == null) return null;
        View view = ShadowToast.getLatestToast().getView();
        TextView message = view == null ? null : view.findViewById(android.R.id.message);
        return message != null ? message.getText().toString() : ShadowToast.getTextOfLatestToast();
    }
}
