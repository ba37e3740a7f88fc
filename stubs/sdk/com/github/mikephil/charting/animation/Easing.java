/*
 * Stand-in for the MPAndroidChart chart library (com.github.mikephil.charting), written from this
 * app's calls: only the members the app uses, with plain Canvas drawing.
 */
package com.github.mikephil.charting.animation;

public class Easing {
    public enum EasingOption {
        EaseInOutQuad
    }
}
