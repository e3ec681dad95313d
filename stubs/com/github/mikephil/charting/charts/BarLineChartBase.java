// Stand-in for MPAndroidChart's BarLineChartBase: a chart that also holds its x, left and right axes.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;

public class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {

    private final XAxis xAxis = new XAxis();
    private final AxisBase axisLeft = new AxisBase();
    private final AxisBase axisRight = new AxisBase();

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    /**
     * Returns a plain AxisBase here, where MPAndroidChart returns a YAxis.
     */
    public AxisBase getAxisLeft() {
        return axisLeft;
    }

    public AxisBase getAxisRight() {
        return axisRight;
    }
}
