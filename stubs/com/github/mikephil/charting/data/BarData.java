// Stand-in for MPAndroidChart's BarData.
package com.github.mikephil.charting.data;

public class BarData extends ChartData<BarDataSet> {

    public BarData(BarDataSet dataSet) {
        super(dataSet);
    }
}
