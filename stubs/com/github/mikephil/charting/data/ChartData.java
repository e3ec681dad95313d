// Stand-in for MPAndroidChart's ChartData: holds the chart's data set.
package com.github.mikephil.charting.data;

public class ChartData<T extends DataSet<?>> {

    private final T dataSet;

    public ChartData(T dataSet) {
        this.dataSet = dataSet;
    }

    public T getDataSet() {
        return dataSet;
    }
}
