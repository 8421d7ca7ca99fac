package com.garriro.leguoguo.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garriro.leguoguo.AppTestBase;
import com.garriro.leguoguo.R;
import com.garriro.leguoguo.bean.SignDayData;
import com.garriro.leguoguo.ui.home.SignDayAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCanvas;

import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class WidgetsTest extends AppTestBase {

    private final AppCompatActivity act = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    private static String cell(RecyclerView rv, int pos) {
        View v = rv.findViewHolderForAdapterPosition(pos).itemView;
        TextView status = v.findViewById(R.id.tv_sign_status);
        View red = v.findViewById(R.id.ll_red);
        return ((TextView) v.findViewById(R.id.tv_day)).getText()
                + " " + (status.getVisibility() == View.VISIBLE ? status.getText() : "-")
                + " " + (red.getVisibility() == View.VISIBLE ? ((TextView) v.findViewById(R.id.tv_money)).getText() : "-")
                + " " + v.findViewById(R.id.rl_sign).isSelected();
    }

    // Plain cells: 打卡 state; money cells: amount and 已领取 / 可领取 (signed or selected) / 第N天.
    @Test
    public void signDayCells() {
        List<SignDayData> days = new Gson().fromJson("[{day:1,is_sign:1},{day:2},{day:3,money:5,is_sign:1,is_reward:1},"
                + "{day:4,money:5,is_sign:1},{day:5,money:8}]", new TypeToken<List<SignDayData>>() {}.getType());
        RecyclerView rv = new RecyclerView(act);
        rv.setLayoutManager(new LinearLayoutManager(act));
        SignDayAdapter adapter = new SignDayAdapter(days);
        rv.setAdapter(adapter);
        act.setContentView(rv);
        shadowOf(getMainLooper()).idle();
        assertEquals("第1天 已打卡 - true", cell(rv, 0));
        assertEquals("第2天 未打卡 - false", cell(rv, 1));
        assertEquals("已领取 - 5 true", cell(rv, 2));
        assertEquals("可领取 - 5 true", cell(rv, 3));
        assertEquals("第5天 - 8 false", cell(rv, 4));
        adapter.setSelectedPosition(4);
        shadowOf(getMainLooper()).idle();
        assertEquals("可领取 - 8 false", cell(rv, 4));
        adapter.setSelectedPosition(1);
        shadowOf(getMainLooper()).idle();
        assertEquals("第5天 - 8 false", cell(rv, 4));
    }

    // 33dp when wrapping; progress clamped to 0..100, drawn as ring, arc and percent.
    @Test
    public void circleProgressClampsAndDraws() {
        CircleProgressView v = new CircleProgressView(act);
        v.measure(0, 0);
        assertEquals(66, v.getMeasuredWidth());
        v.layout(0, 0, 66, 66);
        int[][] cases = {{25, 25, 90}, {150, 100, 360}, {-5, 0, 0}};
        for (int[] c : cases) {
            v.setProgress(c[0]);
            Canvas canvas = new Canvas(Bitmap.createBitmap(66, 66, Bitmap.Config.ARGB_8888));
            v.draw(canvas);
            ShadowCanvas drawn = shadowOf(canvas);
            assertEquals(30, drawn.getDrawnCircle(0).radius, 0.1);
            assertEquals(c[2], drawn.getDrawnArc(0).sweepAngle, 0.1);
            assertEquals(c[1] + "%", drawn.getDrawnTextEvent(0).text);
        }
    }
}
