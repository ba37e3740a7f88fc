/*
 * Stand-in for the MPAndroidChart chart library (com.github.mikephil.charting), written from this
 * app's calls: only the members the app uses, with plain Canvas drawing.
 */
package com.github.mikephil.charting.utils;

import android.graphics.Color;

/** Ready-made colour sets for data sets (this stand-in's own choice of colours). */
public class ColorTemplate {
    public static final int[] VORDIPLOM_COLORS = {
            Color.rgb(180, 230, 120), Color.rgb(250, 235, 120), Color.rgb(250, 190, 110),
            Color.rgb(120, 210, 240), Color.rgb(240, 130, 150)};
    public static final int[] PASTEL_COLORS = {
            Color.rgb(100, 140, 180), Color.rgb(170, 120, 170), Color.rgb(200, 170, 120),
            Color.rgb(120, 170, 150), Color.rgb(190, 130, 120)};
    public static final int[] COLORFUL_COLORS = {
            Color.rgb(210, 60, 60), Color.rgb(240, 150, 30), Color.rgb(250, 210, 50),
            Color.rgb(90, 170, 60), Color.rgb(50, 120, 200)};
    public static final int[] LIBERTY_COLORS = {
            Color.rgb(200, 235, 245), Color.rgb(150, 205, 225), Color.rgb(110, 175, 200),
            Color.rgb(80, 140, 170), Color.rgb(50, 100, 130)};
    public static final int[] JOYFUL_COLORS = {
            Color.rgb(220, 90, 130), Color.rgb(250, 160, 90), Color.rgb(250, 220, 110),
            Color.rgb(130, 200, 140), Color.rgb(90, 170, 200)};

    /** Android's holo light blue. */
    public static int getHoloBlue() {
        return Color.rgb(51, 181, 229);
    }
}
