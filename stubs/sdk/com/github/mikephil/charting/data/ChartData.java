/*
 * Stand-in for the MPAndroidChart chart library (com.github.mikephil.charting), written from this
 * app's calls: only the members the app uses, with plain Canvas drawing.
 */
package com.github.mikephil.charting.data;

/** The data one chart shows: a single data set here. */
public abstract class ChartData<S extends DataSet<?>> {
    private final S mDataSet;

    public ChartData(S dataSet) {
        mDataSet = dataSet;
    }

    public S getDataSet() {
        return mDataSet;
    }

    public void setValueTextSize(float size) {
        mDataSet.setValueTextSize(size);
    }

    public void setValueTextColor(int color) {
        mDataSet.setValueTextColor(color);
    }
}
