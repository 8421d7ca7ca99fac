/*
 * Draws a circular progress ring with its percent as centered text. Sizes and paints are set once
 * at construction, onMeasure records the size that onDraw centers everything on, and setProgress
 * clamps the value and redraws.
 */
package com.garriro.leguoguo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.aliyun.common.utils.DensityUtil;

/**
 * 圆环进度条
 */
public class CircleProgressView extends View {

    private float strokeWidth = 12;
    private float halfStrokeWidth = strokeWidth / 2;

    private float radius = 50f;

    private Paint bgPaint;

    private Paint progressPaint;

    private Paint textPaint;

    /**
     * Starts at 1, so the ring shows 1% until setProgress is called.
     */
    private int progress = 1;

    private int maxProgress = 100;

    private int measuredWidth;

    private int measuredHeight;

    private RectF arcRect;

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initPaints() {
        // Replaces the pixel defaults above with a 15 dp radius and a 3 dp stroke, converted for
        // the screen density.
        radius = DensityUtil.dip2px(getContext(), 15);
        strokeWidth = DensityUtil.dip2px(getContext(), 3);
        halfStrokeWidth = strokeWidth / 2;
        bgPaint = new Paint();
        bgPaint.setColor(Color.parseColor("#8FFFFFFF"));
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(strokeWidth);

        progressPaint = new Paint();
        progressPaint.setColor(Color.WHITE);
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);



        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(DensityUtil.sp2px(getContext(),10));
        textPaint.setTextAlign(Paint.Align.CENTER);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Kept in fields because onDraw and initArcRect center the ring on these values.
        measuredWidth = measureSize(widthMeasureSpec);
        measuredHeight = measureSize(heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    public int measureSize(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int realSize = specSize;
        switch (specMode) {
            // 未给定确切尺寸时使用圆环直径加描边宽度
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                // Diameter plus one full stroke, half a stroke on each side, so the ring's outer
                // edge fits; at 2 px per dp this gives 30 + 30 + 6 = 66 px.
                realSize = (int) ((radius * 2) + strokeWidth);
                break;
            case MeasureSpec.EXACTLY:
                break;
        }
        return realSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        initArcRect();
        // Fraction of a full turn; progress 25 of 100 sweeps 90 degrees.
        float sweepAngle = 360 * ((float) progress / maxProgress);
        canvas.drawCircle(measuredWidth / 2, measuredHeight / 2, radius, bgPaint);
        // A start angle of -90 places the arc's origin at the top, and it grows clockwise over the
        // background circle.
        canvas.drawArc(arcRect, -90, sweepAngle, false, progressPaint);
        String text = progress+"%";
        // The paint centers the text on x, nudged a quarter stroke right; y is the baseline, half
        // a stroke below center.
        canvas.drawText(text, (measuredWidth / 2)+ halfStrokeWidth/2, (measuredHeight / 2) + halfStrokeWidth, textPaint);
    }

    /**
     * Clamps to 0 through 100, so 150 draws as 100 and -5 as 0.
     */
    public void setProgress(int progress) {
        if (progress <= 0) {
            progress = 0;
        } else if (progress >= 100) {
            progress = 100;
        }
        this.progress = progress;
        invalidate();
    }

    /**
     * 初始化绘制进度条的矩形区域
     */
    private void initArcRect() {
        // Built on the first draw only, as a square of the circle's diameter centered in the
        // measured size; later draws reuse it.
        if (arcRect == null) {
            arcRect = new RectF();
            int left = (measuredWidth - (int) (2 * radius)) / 2;
            int top = (measuredHeight - (int) (2 * radius)) / 2;
            int right = left + (int) (2 * radius);
            int bottom = top + (int) (2 * radius);
            arcRect.set(left, top, right, bottom);
        }
    }


}
