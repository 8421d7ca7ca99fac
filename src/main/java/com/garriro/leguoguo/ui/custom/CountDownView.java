/*
 * Runs a countdown on the main-thread handler. It ticks at most every 100 ms and subtracts the
 * real elapsed uptime on each tick, so late callbacks do not slow the clock. start resets and
 * begins, pause and resume freeze and continue from the remaining time, and stop cancels without a
 * callback. Detaching from the window pauses. The ring shows the percent of totalTime already
 * elapsed.
 */
package com.garriro.leguoguo.ui.custom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.garriro.leguoguo.widget.CircleProgressView;

/**
 * 气泡倒计时：圆环显示已走过的百分比，到 0 时回调一次 onFinish。
 */
public class CountDownView extends FrameLayout {

    private static final long TICK = 100;

    public interface CountDownViewListener {
        void onFinish();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One shared Runnable instance, so removeCallbacks cancels exactly the pending tick.
     */
    private final Runnable tickRunnable = this::tick;
    private CircleProgressView progressView;
    private CountDownViewListener listener;

    private long totalTime;
    private long remainingTime;
    /**
     * Uptime of the last accounting point; tick and pause subtract the time elapsed since it from
     * remainingTime.
     */
    private long lastTickTime;
    private boolean started;
    private boolean paused;

    public CountDownView(Context context) {
        this(context, null);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressView = new CircleProgressView(context);
        progressView.setProgress(0);
        addView(progressView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setCountDownViewListener(CountDownViewListener listener) {
        this.listener = listener;
    }

    /**
     * Restarts from scratch even while running, cancelling any pending tick first. A time of 0 or
     * less schedules an immediate tick, which finishes at once.
     */
    public void start(long time) {
        handler.removeCallbacks(tickRunnable);
        totalTime = time;
        remainingTime = time;
        started = true;
        paused = false;
        progressView.setProgress(0);
        lastTickTime = SystemClock.uptimeMillis();
        schedule();
    }

    public void pause() {
        if (!started || paused) {
            return;
        }
        handler.removeCallbacks(tickRunnable);
        long now = SystemClock.uptimeMillis();
        // Example: remaining 5000 with the last tick 40 ms ago leaves 4960, and resume continues
        // from there.
        remainingTime -= now - lastTickTime;
        lastTickTime = now;
        paused = true;
    }

    public void resume() {
        if (!started || !paused) {
            return;
        }
        paused = false;
        // Resets the accounting point so the paused span is not subtracted.
        lastTickTime = SystemClock.uptimeMillis();
        schedule();
    }

    /** 结束倒计时，不回调 */
    public void stop() {
        handler.removeCallbacks(tickRunnable);
        started = false;
        paused = false;
        remainingTime = 0;
        progressView.setProgress(0);
    }

    public boolean isStarted() {
        return started;
    }

    private void schedule() {
        // Waits 100 ms, or less on the last stretch so onFinish is not late: with 30 ms left it
        // waits 30 ms. A negative remainder is clamped to 0.
        handler.postDelayed(tickRunnable, Math.max(0, Math.min(TICK, remainingTime)));
    }

    private void tick() {
        long now = SystemClock.uptimeMillis();
        remainingTime -= now - lastTickTime;
        lastTickTime = now;
        if (remainingTime <= 0) {
            // Clearing started makes pause and resume no-ops until the next start, so the listener
            // runs once per start.
            started = false;
            remainingTime = 0;
            progressView.setProgress(100);
            if (listener != null) {
                listener.onFinish();
            }
            return;
        }
        // Example: total 5000 and remaining 3200 give (1800*100)/5000 = 36 percent; multiplying
        // before dividing keeps integer precision. totalTime is positive here, since a zero or
        // negative total would have finished above.
        progressView.setProgress((int) ((totalTime - remainingTime) * 100 / totalTime));
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        // 离开窗口时暂停，避免页面销毁后仍回调
        pause();
        // Nothing resumes on reattach here; resume must be called explicitly.
        super.onDetachedFromWindow();
    }
}
