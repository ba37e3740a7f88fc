/*
 * Stand-in for the MPAndroidChart chart library (com.github.mikephil.charting), written from this
 * app's calls: only the members the app uses, with plain Canvas drawing.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public class LineDataSet extends DataSet<Entry> {
    private float mLineWidth = 1f;
    private int mCircleColor = Color.rgb(100, 160, 220);
    private boolean mDrawCircleHole = true;

    public LineDataSet(List<Entry> values, String label) {
        super(values, label);
    }

    /** In dp. */
    public void setLineWidth(float width) {
        mLineWidth = width;
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    public void setCircleColor(int color) {
        mCircleColor = color;
    }

    public int getCircleColor() {
        return mCircleColor;
    }

    public void setDrawCircleHole(boolean draw) {
        mDrawCircleHole = draw;
    }

    public boolean isDrawCircleHoleEnabled() {
        return mDrawCircleHole;
    }
}
