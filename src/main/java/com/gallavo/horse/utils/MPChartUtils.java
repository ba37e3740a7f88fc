/*
 * Applies fixed styling to MPAndroidChart data. setPieChartData builds one pie data set with a
 * concatenated colour palette and percent-formatted labels. It installs that data with a vertical
 * legend on the right, then animates and redraws the chart. getLineData wraps the entries in a
 * single red line data set and returns the LineData; the caller sets it on a chart.
 */
package com.gallavo.horse.utils;

import android.graphics.Color;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;
import java.util.List;

public class MPChartUtils {


    public static void setPieChartData(PieChart pieStore, ArrayList<PieEntry> values) {
        // The empty label gives the data set itself no name.
        PieDataSet dataSet = new PieDataSet(values, "");

        dataSet.setSliceSpace(1f);
        dataSet.setSelectionShift(3f);

        // add a lot of colors

        ArrayList<Integer> colors = new ArrayList<Integer>();

        // The palettes are appended in this order. The data set picks colours by slice index,
        // wrapping to the start when there are more slices than colours.
        for (int c : ColorTemplate.VORDIPLOM_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.PASTEL_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.COLORFUL_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.LIBERTY_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.JOYFUL_COLORS)
            colors.add(c);

        colors.add(ColorTemplate.getHoloBlue());

        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        // PercentFormatter only formats the label text with a percent sign. It does not convert
        // the values to percentages.
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(12f);
        data.setValueTextColor(Color.GRAY);

        // Data and styling are applied before the animation and invalidate below, so the first
        // animated draw already uses them.
        pieStore.setData(data);
        pieStore.setVerticalScrollBarEnabled(true);
        pieStore.setHorizontalScrollBarEnabled(true);
        // undo all highlights
        pieStore.highlightValues(null);
        Legend mLegend = pieStore.getLegend();  //设置比例图
        mLegend.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);  //最右边显示
        mLegend.setVerticalAlignment(Legend.LegendVerticalAlignment.CENTER);
        mLegend.setOrientation(Legend.LegendOrientation.VERTICAL);
        mLegend.setForm(Legend.LegendForm.CIRCLE);  //设置比例图的形状，默认是方形
        mLegend.setXEntrySpace(7f);
        mLegend.setYEntrySpace(5f);
        // Slices animate along the Y axis over 1000 ms with ease-in-out.
        pieStore.animateY(1000, Easing.EasingOption.EaseInOutQuad);
        pieStore.invalidate();
    }

    /**
     * The returned LineData holds exactly one data set built from values.
     */
    public static LineData getLineData(List<Entry> values) {
        LineDataSet lineDataSet = new LineDataSet(values, "");
        lineDataSet.setLineWidth(2f);
        lineDataSet.setColor(Color.RED);
        lineDataSet.setCircleColor(Color.RED);
        // Data-point circles are drawn solid red, with no hollow centre.
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setValueTextSize(12f);
        lineDataSet.setValueTextColor(Color.GRAY);
        return new LineData(lineDataSet);
    }

}
