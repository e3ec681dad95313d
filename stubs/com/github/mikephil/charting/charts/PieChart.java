// Stand-in for MPAndroidChart's PieChart view: draws nothing; holds its centre text and the percent setting. The label,
// hole and centre-text styling the app sets has nothing to draw on, so it is not kept.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;

public class PieChart extends Chart<PieData> {

    private CharSequence centerText;
    private boolean usePercentValues;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CharSequence getCenterText() {
        return centerText;
    }

    public void setCenterText(CharSequence centerText) {
        this.centerText = centerText;
    }

    public boolean isUsePercentValuesEnabled() {
        return usePercentValues;
    }

    public void setUsePercentValues(boolean usePercentValues) {
        this.usePercentValues = usePercentValues;
    }

    public void setEntryLabelColor(int color) {
    }

    public void setEntryLabelTextSize(float size) {
    }

    public void setHoleColor(int color) {
    }

    public void setCenterTextSize(float size) {
    }

    public void setCenterTextColor(int color) {
    }
}
