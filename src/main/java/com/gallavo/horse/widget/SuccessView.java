/*
 * Draws a white circle with a tick inside it and animates the tick being stroked in. Each layout
 * that changes the bounds rebuilds the circle rectangle, tick path and paint from the measured
 * size. It then starts an 800 ms animator whose value sets how much of the tick onDraw strokes.
 * After the value reaches 1, the finish listener is called another 800 ms later.
 */
package com.gallavo.horse.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.gallavo.horse.R;
import com.gallavo.horse.utils.LogUtils;

/**
 * 对勾成功效果
 */
public class SuccessView extends View {

    private static final String TAG = "SuccessView";
    private Paint tickPaint;
    private RectF mRectF;
    private PathMeasure tickPathMeasure;
    private float progress = 0;
    private OnAnimFinishListener mListener;
    private int mHeight;
    private int mWidth;


    public SuccessView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        LogUtils.i(TAG, "onMeasure");
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // Any mode other than EXACTLY, whether AT_MOST or UNSPECIFIED, falls back to 200 px and
        // ignores the offered size.
        if (widthMode == MeasureSpec.EXACTLY) {
            //具体数值
            mWidth = widthSize;
        } else {
            //wrap_content
            mWidth = 200;
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            //具体数值
            mHeight = heightSize;
        } else {
            //wrap_content
            mHeight = 200;
        }

        //设置View大小
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        LogUtils.i(TAG, "onLayout");
        // Only a layout that changes the bounds rebuilds the path and paint and starts the
        // animation again.
        if (changed) {
            initView();
        }
    }

    private void initView() {
        // The circle is inset by 15 px on every side, which keeps the 8 px stroke inside the view.
        mRectF = new RectF(15, 15, mWidth - 15, mHeight - 15);
        // The tick is scaled from the width alone. For a 200 px width the radius is 50, and the
        // tick runs from (50, 100) down to (85, 135) and then up to (150, 70).
        final int radius = mWidth / 4;
        Path tickPath = new Path();
        tickPath.moveTo(1.0f * radius, 2 * radius);
        tickPath.lineTo(1.0f * radius + 0.7f * radius, 2 * radius + 0.7f * radius);
        tickPath.lineTo(3 * radius, 2 * radius - 0.6f * radius);
        tickPathMeasure = new PathMeasure(tickPath, false);
        tickPaint = new Paint();
        tickPaint.setColor(getResources().getColor(R.color.white));
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setAntiAlias(true);
        tickPaint.setStrokeWidth(8);

        ValueAnimator tickAnimation = ValueAnimator.ofFloat(0, 1);
        tickAnimation.setDuration(800);
        // The tick starts slowly and speeds up toward its end.
        tickAnimation.setInterpolator(new AccelerateInterpolator());
        tickAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                // The final value 1.0 is drawn too. The listener is called 800 ms later, so it
                // must be set before then.
                if (progress == 1.0f) {
                    invalidate();
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //执行完毕
                            mListener.onAnimFinish();
                        }
                    }, 800);
                } else {
                    invalidate();
                }
            }
        });
        tickAnimation.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        LogUtils.i(TAG, "onDraw");
        drawTick(canvas);
        super.onDraw(canvas);
    }

    private void drawTick(Canvas canvas) {
        Path path = new Path();
        // Copies the first progress fraction of the tick into a new path that starts with a
        // moveTo. For a 200 px width the tick is about 141 px long, so progress 0.5 keeps the
        // first 71 px.
        tickPathMeasure.getSegment(0, progress * tickPathMeasure.getLength(), path, true);
        // A zero-length relative line makes a path built by getSegment show on
        // hardware-accelerated canvases of older Android releases.
        path.rLineTo(0, 0);
        canvas.drawPath(path, tickPaint);
        // The circle is always drawn whole; only the tick grows with progress.
        canvas.drawArc(mRectF, 0, 360, false, tickPaint);
    }

    public void setOnAnimFinishListener(OnAnimFinishListener l) {
        mListener = l;
    }

    /**
     * Called 800 ms after the tick is drawn complete. Each layout that changes the bounds starts a
     * new animation, so it brings a new call.
     */
    public interface OnAnimFinishListener {
        void onAnimFinish();
    }
}
