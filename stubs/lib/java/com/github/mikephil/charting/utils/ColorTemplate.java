// Stand-in for the MPAndroidChart library (not served by any registry here): only the members this app calls.
package com.github.mikephil.charting.utils;

public class ColorTemplate {

    // Blue, red, green, orange, purple: distinct, and white text stays readable on each.
    public static final int[] COLORFUL_COLORS = {0xFF1E88E5, 0xFFE53935, 0xFF43A047, 0xFFFB8C00, 0xFF8E24AA};
}
