// Stand-in for MPAndroidChart's Chart view: draws nothing; holds its data and description.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.ChartData;

public class Chart<T extends ChartData<?>> extends View {

    private final Description description = new Description();
    private T data;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public T getData() {
        return data;
    }

    /**
     * Only stores it; MPAndroidChart's setData also recalculates the chart from it.
     */
    public void setData(T data) {
        this.data = data;
    }

    public Description getDescription() {
        return description;
    }
}
