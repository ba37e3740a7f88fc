/*
 * Stand-in for the MPAndroidChart chart library (com.github.mikephil.charting), written from this
 * app's calls: only the members the app uses, with plain Canvas drawing.
 */
package com.github.mikephil.charting.data;

public class Entry {
    private final float mX;
    private final float mY;

    public Entry(float x, float y) {
        mX = x;
        mY = y;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }
}
