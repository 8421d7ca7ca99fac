package com.garriro.leguoguo.ui.popup;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garriro.leguoguo.AppTestBase;
import com.garriro.leguoguo.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class DialogsTest extends AppTestBase {

    private final AppCompatActivity act = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    private final List<String> calls = new ArrayList<>();
    private final DialogListener dl = new DialogListener() {
        public void onConfirm() { calls.add("confirm"); }
        public void onCancel() { calls.add("cancel"); }
    };

    private static void pass(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    // Name and avatar shown, receive pulses; close → onCancel, receive → onConfirm.
    @Test
    public void friendDialog() {
        FriendDialog d = new FriendDialog(act, "http://127.0.0.1:" + server.getPort() + "/static/avatar.png", "小明");
        d.setListener(dl);
        d.show();
        assertEquals("小明", ((TextView) d.findViewById(R.id.tv_name)).getText().toString());
        ImageView avatar = d.findViewById(R.id.imgAvatar);
        assertTrue(PopupsTest.until(() -> ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 300));
        View receive = d.findViewById(R.id.iv_receive);
        pass(160);
        assertTrue(receive.getScaleX() < 0.99f && receive.getScaleX() >= 0.9f);
        d.findViewById(R.id.imgClose).performClick();
        assertFalse(d.isShowing());
        d.show();
        receive.performClick();
        assertFalse(d.isShowing());
        assertEquals("[cancel, confirm]", calls.toString());
    }

    // The bar creeps one step per 150 ms, stops at 95, and is 100 on dismiss.
    @Test
    public void loadingDialog() {
        LoadingDialog d = new LoadingDialog(act);
        d.show();
        ProgressBar bar = d.findViewById(R.id.pro_loading);
        pass(1500);
        assertTrue(bar.getProgress() >= 9 && bar.getProgress() <= 12);
        pass(30000);
        assertEquals(95, bar.getProgress());
        d.dismiss();
        assertEquals(100, bar.getProgress());
        d.show();
        pass(10);
        assertEquals(1, bar.getProgress());
    }

    @Test
    public void locationDialog() {
        LocationDialog d = new LocationDialog(act);
        d.setListener(dl);
        d.show();
        d.findViewById(R.id.tvConfirm).performClick();
        assertFalse(d.isShowing());
        d.show();
        d.findViewById(R.id.imgClose).performClick();
        assertFalse(d.isShowing());
        assertEquals("[confirm, cancel]", calls.toString());
    }
}
