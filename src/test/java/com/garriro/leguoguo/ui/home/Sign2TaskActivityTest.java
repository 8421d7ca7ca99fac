package com.garriro.leguoguo.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garriro.leguoguo.AppTestBase;
import com.garriro.leguoguo.MainActivity;
import com.garriro.leguoguo.R;
import com.garriro.leguoguo.api.AppConfig;
import com.garriro.leguoguo.bean.JumpJson;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;


import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class Sign2TaskActivityTest extends AppTestBase {

    /** Opens the page as the app does: MainActivity on "show_sign_dialog". */
    private static Activity openFromMain() {
        MainActivity main = launchMain();
        EventBus.getDefault().post(new JumpJson("show_sign_dialog"));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Sign2TaskActivity.class.getName(), next.getComponent().getClassName());
        return open(next);
    }

    private static Activity open(Intent intent) {
        Activity a = Robolectric.buildActivity(Sign2TaskActivity.class, intent).setup().get();
        idle(600);
        return a;
    }

    private static void click(View v) {
        assertTrue(v.performClick());
        idle(600);
    }

    private static View cell(Activity a, int i) {
        return ((RecyclerView) a.findViewById(R.id.rv_top_day)).getChildAt(i);
    }

    private static View row(Activity a, int i) {
        return ((RecyclerView) a.findViewById(R.id.rv_task)).findViewHolderForAdapterPosition(i).itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    // week strip, hint, top button and task progress; a failed day request toasts and closes.
    @Test
    public void loadShowsWeekAndTasks() {
        login();
        server.setStreak(9);
        Activity a = openFromMain();
        assertEquals(7, ((RecyclerView) a.findViewById(R.id.rv_top_day)).getChildCount());
        assertEquals("第8天", text(cell(a, 0), R.id.tv_sign2_day));
        assertEquals("已签", text(cell(a, 1), R.id.tv_sign2_status));
        assertEquals("未签", text(cell(a, 2), R.id.tv_sign2_status));
        assertTrue(cell(a, 2).findViewById(R.id.ll_sign2_day).isSelected());
        assertFalse(cell(a, 1).findViewById(R.id.ll_sign2_day).isSelected());
        assertEquals("已连续签到9天，继续努力~", text(a, R.id.tv_top_hint).getText().toString());
        assertEquals("看视频签到", text(a, R.id.tv_top_reward).getText().toString());
        assertEquals(R.mipmap.image_red_btn, shadowOf(text(a, R.id.tv_top_reward).getBackground()).getCreatedFromResId());
        assertEquals("3/3", text(row(a, 0), R.id.tv_pro));
        assertEquals("9/15", text(row(a, 2), R.id.tv_pro));
        assertEquals("连续签到15天", text(row(a, 2), R.id.tv_day_hint));

        AppConfig.getInstance().setToken("");
        Activity b = open(new Intent());
        assertTrue(b.isFinishing());
        assertEquals("获取数据出错", toast());
        server.stop();
        assertTrue(open(new Intent()).isFinishing());
        assertNotEquals("获取数据出错", toast());
    }

    // sign → ad → reward popup; dismiss reloads, the guide scrolls to and plays the first claimable task; signed: top button idle.
    @Test
    public void signShowsRewardThenGuide() {
        login();
        server.setStreak(6);
        Activity a = open(new Intent());
        ((RecyclerView) a.findViewById(R.id.rv_task)).scrollBy(0, 300);
        click(a.findViewById(R.id.tv_top_reward));
        assertTrue(shown(a, R.id.btn_sure));
        assertEquals("+0.20", text(a, R.id.tv_cash_amount).getText().toString());
        assertEquals("今日签到已完成，请明日再来", text(a, R.id.tv_balance).getText().toString());
        click(a.findViewById(R.id.btn_sure));
        assertEquals("今日已签到", text(a, R.id.tv_top_reward).getText().toString());
        assertEquals("第7天", text(cell(a, 6), R.id.tv_sign2_day));
        assertTrue(cell(a, 6).findViewById(R.id.ll_sign2_day).isSelected());
        View button = row(a, 0).findViewById(R.id.tv_button);
        ViewGroup content = a.findViewById(android.R.id.content);
        View guide = content.getChildAt(content.getChildCount() - 1);
        int[] g = new int[2], b = new int[2];
        guide.getLocationInWindow(g);
        button.getLocationInWindow(b);
        float x = b[0] - g[0] + button.getWidth() / 2f, y = b[1] - g[1] + button.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        guide.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        guide.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        idle(600);
        assertEquals("¥0.30", text(a, R.id.tv_flow_fee).getText().toString());
        assertEquals("已完成", text(row(a, 0), R.id.tv_button));

        int n = content.getChildCount();
        idle(600);
        assertTrue(a.findViewById(R.id.tv_top_reward).performClick());
        assertEquals(n, content.getChildCount());
    }

    // claim a task; a refused claim toasts the server's message.
    @Test
    public void claimTask() {
        login();
        server.setStreak(4);
        Activity a = open(new Intent());
        click(row(a, 1).findViewById(R.id.tv_button));
        assertEquals("还差3天", text(a, R.id.tv_task_days).getText().toString());
        click(a.findViewById(R.id.tv_task_confirm));
        assertEquals("连续签到天数不足", toast());
        click(row(a, 0).findViewById(R.id.tv_button));
        assertFalse(shown(a, R.id.tv_task_days));
        assertEquals("可提现0.30元", text(a, R.id.tv_task_reward).getText().toString());
        click(a.findViewById(R.id.tv_task_confirm));
        assertEquals("¥0.30", text(a, R.id.tv_flow_fee).getText().toString());
        assertEquals("已完成", text(row(a, 0), R.id.tv_button));
    }

    // the rule popup opens and closes; back closes the page.
    @Test
    public void ruleAndBack() {
        login();
        Activity a = open(new Intent());
        click(a.findViewById(R.id.img_rule));
        assertTrue(shown(a, R.id.tv_rule_close));
        click(a.findViewById(R.id.tv_rule_close));
        assertFalse(shown(a, R.id.tv_rule_close));
        click(a.findViewById(R.id.img_back));
        assertTrue(a.isFinishing());
    }
}
