// Stand-in for MPAndroidChart's PercentFormatter: only set on a data set; nothing is drawn, so it formats nothing.
package com.github.mikephil.charting.formatter;

public class PercentFormatter {
}
