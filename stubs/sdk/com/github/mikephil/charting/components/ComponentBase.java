/*
 * Stand-in for the MPAndroidChart chart library (com.github.mikephil.charting), written from this
 * app's calls: only the members the app uses, with plain Canvas drawing.
 */
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    private boolean mEnabled = true;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }
}
