// Stand-in for the MPAndroidChart library (not served by any registry here): only the members this app calls.
package com.github.mikephil.charting.components;

// The chart's legend settings; this stand-in draws the slice labels beside the slices instead.
public class Legend {

    public enum LegendHorizontalAlignment { CENTER }

    private LegendHorizontalAlignment horizontalAlignment = LegendHorizontalAlignment.CENTER;

    public void setHorizontalAlignment(LegendHorizontalAlignment horizontalAlignment) {
        this.horizontalAlignment = horizontalAlignment;
    }
}
