/*
 * Stand-in for the MPAndroidChart chart library (com.github.mikephil.charting), written from this
 * app's calls: only the members the app uses, with plain Canvas drawing.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

/** Slices in the data set's colours with their values, optional hole, legend of entry labels on the right. */
public class PieChart extends Chart<PieData> {
    private boolean mUsePercentValues;
    private boolean mDrawEntryLabels = true;
    private boolean mDrawHole = true;
    private float mHoleRadius = 50f;
    private float mTransparentCircleRadius = 55f;
    private float mRotationAngle = 270f;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Slice values are drawn as their percent of the total. */
    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public void setDrawEntryLabels(boolean enabled) {
        mDrawEntryLabels = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    /** Percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        mHoleRadius = percent;
    }

    /** Percent of the pie's radius; a half-transparent ring around the hole when larger than it. */
    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadius = percent;
    }

    /** Angle (degrees, clockwise from 3 o'clock) where the first slice starts. */
    public void setRotationAngle(float angle) {
        mRotationAngle = angle;
    }

    /**
     * Ignored: the pie cannot be turned by dragging whatever the argument, where MPAndroidChart
     * switches that rotation gesture on or off.
     */
    public void setRotationEnabled(boolean enabled) {
    }

    @Override
    protected void drawChart(Canvas canvas, RectF content) {
        PieDataSet set = mData.getDataSet();
        List<PieEntry> entries = set.getEntries();
        float total = 0;
        for (PieEntry e : entries) {
            total += e.getValue();
        }
        RectF area = new RectF(content);
        // The legend is always a vertical column at the right that narrows the pie's area, and no
        // alignment or orientation setting is read. MPAndroidChart lays its legend out by those
        // settings instead.
        if (mLegend.isEnabled()) {
            area.right = drawLegend(canvas, content, set);
        }
        float radius = Math.min(area.width(), area.height()) / 2f;
        float cx = area.centerX();
        float cy = area.centerY();
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);

        float[] starts = new float[entries.size()];
        float[] sweeps = new float[entries.size()];
        float angle = mRotationAngle;
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < entries.size(); i++) {
            starts[i] = angle;
            sweeps[i] = total == 0 ? 0 : 360f * entries.get(i).getValue() / total;
            mPaint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, sweeps[i], true, mPaint);
            angle += sweeps[i];
        }
        // Slice space is shown as white lines along each slice's starting edge instead of
        // MPAndroidChart's gaps between shrunken slices. A single slice gets no line.
        if (set.getSliceSpace() > 0 && entries.size() > 1) {
            mPaint.setColor(Color.WHITE);
            mPaint.setStrokeWidth(dp(set.getSliceSpace()));
            for (float start : starts) {
                double a = Math.toRadians(start);
                canvas.drawLine(cx, cy, cx + radius * (float) Math.cos(a), cy + radius * (float) Math.sin(a), mPaint);
            }
        }
        float valueRadius = radius * 0.6f;
        if (mDrawHole) {
            if (mTransparentCircleRadius > mHoleRadius) {
                mPaint.setColor(Color.argb(100, 255, 255, 255));
                canvas.drawCircle(cx, cy, radius * mTransparentCircleRadius / 100f, mPaint);
            }
            mPaint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, radius * mHoleRadius / 100f, mPaint);
            valueRadius = radius * (1f + mHoleRadius / 100f) / 2f;
        }

        setText(set.getValueTextSize(), set.getValueTextColor());
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < entries.size(); i++) {
            PieEntry e = entries.get(i);
            double mid = Math.toRadians(starts[i] + sweeps[i] / 2f);
            float x = cx + valueRadius * (float) Math.cos(mid);
            float y = cy + valueRadius * (float) Math.sin(mid);
            float value = mUsePercentValues && total != 0 ? e.getValue() / total * 100f : e.getValue();
            canvas.drawText(mData.formatValue(value), x, y, mPaint);
            if (mDrawEntryLabels && e.getLabel() != null) {
                canvas.drawText(e.getLabel(), x, y + mPaint.getTextSize(), mPaint);
            }
        }
    }

    /** Draws the legend column at the right of content; returns its left edge less the gap to the pie. */
    private float drawLegend(Canvas canvas, RectF content, PieDataSet set) {
        List<PieEntry> entries = set.getEntries();
        setText(11f, Color.DKGRAY);
        mPaint.setTextAlign(Paint.Align.LEFT);
        float form = dp(8f);
        float xSpace = dp(mLegend.getXEntrySpace());
        float ySpace = dp(mLegend.getYEntrySpace());
        float labelWidth = 0;
        for (PieEntry e : entries) {
            labelWidth = Math.max(labelWidth, mPaint.measureText(e.getLabel() == null ? "" : e.getLabel()));
        }
        // A legend wider than the right half gets smaller text, so each label shows whole.
        float room = content.right - content.centerX() - form - xSpace;
        if (labelWidth > room) {
            mPaint.setTextSize(mPaint.getTextSize() * room / labelWidth);
            labelWidth = room;
        }
        float left = Math.max(content.right - form - xSpace - labelWidth, content.centerX());
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float rowHeight = Math.max(form, fm.descent - fm.ascent);
        float y = content.centerY() - (entries.size() * rowHeight + (entries.size() - 1) * ySpace) / 2f;
        for (int i = 0; i < entries.size(); i++) {
            float formTop = y + (rowHeight - form) / 2f;
            mPaint.setColor(set.getColor(i));
            if (mLegend.getForm() == Legend.LegendForm.CIRCLE) {
                canvas.drawCircle(left + form / 2f, formTop + form / 2f, form / 2f, mPaint);
            } else {
                canvas.drawRect(left, formTop, left + form, formTop + form, mPaint);
            }
            mPaint.setColor(Color.DKGRAY);
            String label = entries.get(i).getLabel();
            canvas.drawText(label == null ? "" : label, left + form + xSpace, y + (rowHeight - fm.descent - fm.ascent) / 2f, mPaint);
            y += rowHeight + ySpace;
        }
        return left - xSpace;
    }
}
