/*
 * Stand-in for the MPAndroidChart chart library (com.github.mikephil.charting), written from this
 * app's calls: only the members the app uses, with plain Canvas drawing.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.text.DecimalFormat;
import java.util.List;

/** A polyline through the entries with a circle and the value at each point, x labels while the x axis is on. */
public class LineChart extends Chart<LineData> {
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final DecimalFormat mFormat = new DecimalFormat("0.##");
    private boolean mDrawGridBackground = true;
    private boolean mDrawBorders;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    /**
     * Ignored, as is setScaleEnabled below: the chart takes no drag or pinch, where MPAndroidChart
     * turns those gestures on or off.
     */
    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    @Override
    protected void drawChart(Canvas canvas, RectF content) {
        LineDataSet set = mData.getDataSet();
        List<Entry> entries = set.getEntries();
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (Entry e : entries) {
            minX = Math.min(minX, e.getX());
            maxX = Math.max(maxX, e.getX());
            minY = Math.min(minY, e.getY());
            maxY = Math.max(maxY, e.getY());
        }
        float labelHeight = dp(set.getValueTextSize()) + dp(4);
        RectF plot = new RectF(content);
        if (mXAxis.isEnabled()) {
            if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
                plot.bottom -= labelHeight;
            } else {
                plot.top += labelHeight;
            }
        }
        RectF lines = new RectF(plot.left, plot.top + labelHeight, plot.right, plot.bottom - dp(4));

        mPaint.setStyle(Paint.Style.FILL);
        if (mDrawGridBackground) {
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(plot, mPaint);
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(1));
        mPaint.setColor(Color.GRAY);
        if (mDrawBorders) {
            canvas.drawRect(plot, mPaint);
        }
        // Only the axis lines are drawn, with no y-axis labels or ticks, unlike MPAndroidChart,
        // which labels an enabled y axis by default.
        if (mAxisLeft.isEnabled()) {
            canvas.drawLine(plot.left, plot.top, plot.left, plot.bottom, mPaint);
        }
        if (mAxisRight.isEnabled()) {
            canvas.drawLine(plot.right, plot.top, plot.right, plot.bottom, mPaint);
        }

        float[] xs = new float[entries.size()];
        float[] ys = new float[entries.size()];
        Path path = new Path();
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            // Points span the lines rect exactly from the smallest to the largest value, without
            // the extra room MPAndroidChart's auto-scaled y axis leaves above and below the data.
            // When all values are equal, the points sit on the centre line.
            xs[i] = maxX == minX ? lines.centerX() : lines.left + (e.getX() - minX) / (maxX - minX) * lines.width();
            ys[i] = maxY == minY ? lines.centerY() : lines.bottom - (e.getY() - minY) / (maxY - minY) * lines.height();
            if (i == 0) {
                path.moveTo(xs[i], ys[i]);
            } else {
                path.lineTo(xs[i], ys[i]);
            }
            if (mXAxis.isEnabled() && mXAxis.isDrawGridLinesEnabled()) {
                canvas.drawLine(xs[i], plot.top, xs[i], plot.bottom, mPaint);
            }
        }
        mPaint.setColor(set.getColor(0));
        mPaint.setStrokeWidth(dp(set.getLineWidth()));
        canvas.drawPath(path, mPaint);

        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < entries.size(); i++) {
            mPaint.setColor(set.getCircleColor());
            canvas.drawCircle(xs[i], ys[i], dp(4), mPaint);
            if (set.isDrawCircleHoleEnabled()) {
                mPaint.setColor(Color.WHITE);
                canvas.drawCircle(xs[i], ys[i], dp(2), mPaint);
            }
        }

        setText(set.getValueTextSize(), set.getValueTextColor());
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < entries.size(); i++) {
            canvas.drawText(mFormat.format(entries.get(i).getY()), xs[i], ys[i] - dp(8), mPaint);
            if (mXAxis.isEnabled()) {
                float y = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? content.bottom - dp(2) : content.top + labelHeight - dp(4);
                canvas.drawText(mFormat.format(entries.get(i).getX()), xs[i], y, mPaint);
            }
        }
    }
}
