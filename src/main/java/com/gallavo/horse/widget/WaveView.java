/*
 * Draws two filled white waves, one translucent and one opaque, that scroll sideways and redraw
 * about every 40 ms. onSizeChanged fills a table with one sine period across the width. Each frame
 * rotates that table by the first offset into a second table, then fills one vertical line per
 * pixel column from the wave down to the bottom.
 */
package com.gallavo.horse.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.gallavo.horse.utils.Utils;

public class WaveView extends View {

    private static final int TRANSLATE_X_SPEED_ONE = 12;
    private int mXOffsetSpeed;
    private int mXOneOffset;
    private int mXTwoOffset;

    private float[] mResetYPositions;
    private float[] mYPositions;

    private Paint mWavePaint;
    private Paint mWavePaint2;

    private int mTotalWidth, mTotalHeight;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The step per frame is 12 dp converted to pixels, so the scroll speed looks the same at
        // any screen density.
        mXOffsetSpeed = Utils.convertDip2Pixel(getContext(), TRANSLATE_X_SPEED_ONE);
        mWavePaint = new Paint();
        mWavePaint.setStyle(Paint.Style.FILL);
        mWavePaint.setColor(0x88ffffff);
        mWavePaint2 = new Paint();
        mWavePaint2.setStyle(Paint.Style.FILL);
        mWavePaint2.setColor(0xffffffff);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        resetPositionY();
        for (int i = 0; i < mTotalWidth; i++) {
            //先画出 为后面 画的 图像 设置一个背景层
            canvas.drawLine(i, mTotalHeight / 2 + mResetYPositions[i], i, mTotalHeight, mWavePaint);
            // Reading half a width ahead shifts the second wave by half a period, which makes it
            // the first wave flipped.
            canvas.drawLine(i, mTotalHeight / 2 + mResetYPositions[(mTotalWidth / 2 + i) % mTotalWidth], i, mTotalHeight, mWavePaint2);
        }
        mXOneOffset += mXOffsetSpeed;
        mXTwoOffset += mXOffsetSpeed;

        // Wrapping to 0 keeps the offset below the width, which the two array copies need.
        if (mXOneOffset >= mTotalWidth) {
            mXOneOffset = 0;
        }
        if (mXTwoOffset > mTotalWidth) {
            mXTwoOffset = 0;
        }
        postInvalidateDelayed(40);
    }

    private void resetPositionY() {
        // mXOneOffset代表当前第一条波纹的x坐标偏移量
        int yOneInterval = mYPositions.length - mXOneOffset;
        // Rotates the table left by the offset. With width 400 and offset 12, entries 12 to 399
        // move to the front and entries 0 to 11 move to the end.
        System.arraycopy(mYPositions, mXOneOffset, mResetYPositions, 0, yOneInterval);
        System.arraycopy(mYPositions, 0, mResetYPositions, yOneInterval, mXOneOffset);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        mTotalWidth = w;
        mTotalHeight = h;
        mYPositions = new float[mTotalWidth];
        mResetYPositions = new float[mTotalWidth];
        float mCycleFactorW = (float) (2 * Math.PI / mTotalWidth);
        mXOneOffset = 0;
        mXTwoOffset = mTotalWidth / 2;
        for (int i = 0; i < mTotalWidth; i++) {
            // The amplitude is half the height and the wave is drawn from mid-height. For example,
            // with width 400 and height 100, column 100 gives 50, so the wave there reaches the
            // bottom edge.
            mYPositions[i] = (float) (mTotalHeight * Math.sin(mCycleFactorW * i)) / 2;
        }
    }
}
