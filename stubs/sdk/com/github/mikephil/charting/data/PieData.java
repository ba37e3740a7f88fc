/*
 * Stand-in for the MPAndroidChart chart library (com.github.mikephil.charting), written from this
 * app's calls: only the members the app uses, with plain Canvas drawing.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.PercentFormatter;

import java.text.DecimalFormat;

public class PieData extends ChartData<PieDataSet> {
    private PercentFormatter mFormatter;

    public PieData(PieDataSet dataSet) {
        super(dataSet);
    }

    public void setValueFormatter(PercentFormatter formatter) {
        mFormatter = formatter;
    }

    /** The text drawn for a slice's value (its percent when the chart uses percent values). */
    public String formatValue(float value) {
        return mFormatter != null ? mFormatter.getFormattedValue(value) : new DecimalFormat("0.##").format(value);
    }
}
