/*
 * Stand-in for the MPAndroidChart chart library (com.github.mikephil.charting), written from this
 * app's calls: only the members the app uses, with plain Canvas drawing.
 */
package com.github.mikephil.charting.components;

/** While enabled, the line chart writes each entry's x under (or above) the chart. */
public class XAxis extends ComponentBase {
    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private XAxisPosition mPosition = XAxisPosition.TOP;
    private boolean mDrawGridLines = true;

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }

    public XAxisPosition getPosition() {
        return mPosition;
    }

    public void setDrawGridLines(boolean draw) {
        mDrawGridLines = draw;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }
}
