/*
 * Stand-in for the MPAndroidChart chart library (com.github.mikephil.charting), written from this
 * app's calls: only the members the app uses, with plain Canvas drawing.
 */
package com.github.mikephil.charting.components;

/**
 * The pie chart's legend: one row per entry (a form in the slice's colour and the entry's label),
 * laid out the one way this app asks for - a column right of the chart, vertically centred.
 */
public class Legend extends ComponentBase {
    public enum LegendPosition {
        RIGHT_OF_CHART
    }

    public enum LegendVerticalAlignment {
        CENTER
    }

    public enum LegendOrientation {
        VERTICAL
    }

    public enum LegendForm {
        SQUARE, CIRCLE
    }

    private LegendForm mForm = LegendForm.SQUARE;
    private float mXEntrySpace = 6f;
    private float mYEntrySpace = 0f;

    // Position, alignment and orientation have one value each: the layout described above.
    public void setPosition(LegendPosition position) {
    }

    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
    }

    public void setOrientation(LegendOrientation orientation) {
    }

    public void setForm(LegendForm form) {
        mForm = form;
    }

    public LegendForm getForm() {
        return mForm;
    }

    /** Gap (dp) between a row's form and its label, and between the legend and the chart. */
    public void setXEntrySpace(float space) {
        mXEntrySpace = space;
    }

    public float getXEntrySpace() {
        return mXEntrySpace;
    }

    /** Gap (dp) between rows. */
    public void setYEntrySpace(float space) {
        mYEntrySpace = space;
    }

    public float getYEntrySpace() {
        return mYEntrySpace;
    }
}
