// Stand-in for MPAndroidChart's DataSet: holds the entries, label, colours and value settings the app sets.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.PercentFormatter;

import java.util.List;

public class DataSet<E extends Entry> {

    private final List<E> entries;
    private final String label;
    private int[] colors;
    private int valueTextColor;
    private float valueTextSize;
    private PercentFormatter valueFormatter;

    /**
     * Keeps entries as given, even null; MPAndroidChart swaps a null list for an empty one and
     * computes the entries' min and max.
     */
    public DataSet(List<E> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public List<E> getEntries() {
        return entries;
    }

    public String getLabel() {
        return label;
    }

    public void setColors(int... colors) {
        this.colors = colors;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    public void setValueTextColor(int valueTextColor) {
        this.valueTextColor = valueTextColor;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setValueTextSize(float valueTextSize) {
        this.valueTextSize = valueTextSize;
    }

    public PercentFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setValueFormatter(PercentFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }
}
