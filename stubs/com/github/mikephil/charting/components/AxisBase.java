// Stand-in for MPAndroidChart's AxisBase (also used for the left/right axes): holds the settings the app makes.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public class AxisBase {

    private boolean enabled = true;
    /**
     * Starts at 0; MPAndroidChart's default is 1.
     */
    private float granularity;
    private boolean granularityEnabled;
    private IAxisValueFormatter valueFormatter;
    private float axisMinimum;
    private float axisMaximum;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public float getGranularity() {
        return granularity;
    }

    /**
     * Only stores the step; MPAndroidChart's setter also enables granularity, which is left here
     * to setGranularityEnabled.
     */
    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public boolean isGranularityEnabled() {
        return granularityEnabled;
    }

    public void setGranularityEnabled(boolean granularityEnabled) {
        this.granularityEnabled = granularityEnabled;
    }

    public IAxisValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setValueFormatter(IAxisValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    public void setAxisMinimum(float axisMinimum) {
        this.axisMinimum = axisMinimum;
    }

    public float getAxisMaximum() {
        return axisMaximum;
    }

    public void setAxisMaximum(float axisMaximum) {
        this.axisMaximum = axisMaximum;
    }
}
