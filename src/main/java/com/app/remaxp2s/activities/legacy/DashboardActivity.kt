/*
 * Builds a dashboard screen whose charts are drawn with the MPAndroidChart library. onCreate
 * inflates the layout, wires the toolbar so its navigation icon closes the screen, then hands the
 * pie and bar chart views to their setup methods. Each setup method follows the same path: build
 * entries, wrap them in a data set and chart data, configure labels or axes, then assign the data
 * to the chart. The line-chart method repeats this pattern for twelve monthly points on a pinned x
 * range.
 */
package com.app.remaxp2s.activities.legacy

import android.graphics.Color
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar

import com.app.remaxp2s.R
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.formatter.PercentFormatter

import java.util.Random

class DashboardActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboard)
        val toolbar: Toolbar = findViewById(R.id.dashboard_toolbar)
        toolbar.title = "Dashboard"
        setSupportActionBar(toolbar)
        // The navigation icon finishes the activity, returning to whatever screen started it.
        toolbar.setNavigationOnClickListener {
            finish()
        }

        val chartCustomerRelationship: PieChart = findViewById(R.id.dashboard_cr_chart)
        setCustomerRelChart(chartCustomerRelationship)

        val barChart: BarChart = findViewById(R.id.dashboard_bar_chart)
        setBarChart(barChart)
    }

    private fun setCustomerRelChart(pieChart: PieChart) {
        // Slices take colors in entry order. PieDataSet cycles this list by index, so the fifth
        // color is used only if a fifth entry exists.
        val colors = intArrayOf(
                Color.parseColor("#DCDEE0"),
                Color.parseColor("#466A80"),
                Color.parseColor("#0078CA"),
                Color.parseColor("#5BC2E7"),
                Color.parseColor("#99E4FF")
                )
        val entries = ArrayList<PieEntry>()

        // Sample data to be added
        entries.add(PieEntry(20f, "Novas", 0))
        entries.add(PieEntry(30f, "Fechadas", 1))
        entries.add(PieEntry(30f, "Expiradas",2 ))
        entries.add(PieEntry(20f, "Perdidas", 3))

        val dataset = PieDataSet(entries, "")
        dataset.setColors(*colors)
        dataset.valueTextColor = Color.BLACK
        dataset.valueTextSize = 10f
        // With setUsePercentValues(true) below, each slice shows its share of the total rather
        // than its raw value. These values sum to 100, so a 30 slice reads as 30 percent.
        dataset.valueFormatter = PercentFormatter()

        val data = PieData(dataset)

        pieChart.setEntryLabelColor(Color.BLACK)
        pieChart.setEntryLabelTextSize(10f)
        // A transparent hole lets the layout background show behind the center text.
        pieChart.setHoleColor(Color.TRANSPARENT)
        pieChart.setCenterTextSize(10f)
        pieChart.setCenterTextColor(Color.BLACK)
        pieChart.centerText = "Transações"
        pieChart.setUsePercentValues(true)
        pieChart.data = data

        pieChart.description.isEnabled = false
        // Forces a redraw so the newly assigned data and styling appear.
        pieChart.invalidate()
    }

    // Set the bar chart for sales, add a chart
    private fun setBarChart(barChart: BarChart) {
        val data = ArrayList<BarEntry>()
        // nextInt(5) yields whole values 0 to 4, one value for each month at x positions 0 through
        // 11.
        val rand = Random()
        for (i in 0..11) {
            data.add(BarEntry(i.toFloat(), rand.nextInt(5).toFloat()))
        }

        val dataset = BarDataSet(data, "Vendas no Ano")
        val months = arrayOf("Jan", "Fev", "Mar", "Abr", "Mai", "Jun", "Jul", "Ago", "Set", "Out", "Nov", "Dez")

        // Turns an x value into a month by truncating it to an index, so x = 2.0 gives months[2],
        // "Mar". The x granularity of 1 below keeps labels one whole unit apart.
        val monthFormatter = IAxisValueFormatter { value, _ ->
            months[value.toInt()]
        }

        // Truncates each y tick to an integer, so 3.0 shows as 3. With y granularity 1, the axis
        // shows whole counts only.
        val noDecimalsFormatter = IAxisValueFormatter { value, _ ->
            String.format("%d", value.toInt())
        }

        val xAxis = barChart.xAxis
        xAxis.valueFormatter = monthFormatter
        xAxis.granularity = 1f
        xAxis.isGranularityEnabled = true
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        val yAxis = barChart.axisLeft
        yAxis.granularity = 1f
        yAxis.valueFormatter = noDecimalsFormatter

        val barData = BarData(dataset)
        barChart.data = barData

        barChart.axisLeft.granularity = 1F
        // Only the left axis, which carries the integer formatter, is drawn.
        barChart.axisRight.isEnabled = false
        barChart.description.isEnabled = false
    }

    /**
     * Draws the same kind of random 0 to 4 monthly values as the bar chart, but as a line, using
     * the same month and integer formatters.
     */
    private fun setSalesGraphic(lineChart: LineChart) {
        val data = ArrayList<Entry>()
        val rand = Random()
        for (i in 0..11) {
            data.add(Entry(i.toFloat(), rand.nextInt(5).toFloat()))
        }
        val dataSet = LineDataSet(data, "Vendas no Ano")
        val lineData = LineData(dataSet)
        lineChart.data = lineData
        val yAxis = lineChart.axisLeft
        yAxis.granularity = 1f
        val yAxisRight = lineChart.axisRight
        yAxisRight.isEnabled = false
        val xAxis = lineChart.xAxis
        // Fixing the x range to 0..11 keeps every label index inside the months array.
        xAxis.axisMinimum = 0f
        xAxis.axisMaximum = 11f
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        val months = arrayOf("Jan", "Fev", "Mar", "Abr", "Mai", "Jun", "Jul", "Ago", "Set", "Out", "Nov", "Dez")
        val monthFormatter = IAxisValueFormatter { value, _ ->
            months[value.toInt()]
        }
        val noDecimalsFormatter = IAxisValueFormatter { value, _ ->
            String.format("%d", value.toInt())
        }

        xAxis.granularity = 1f
        xAxis.valueFormatter = monthFormatter
        yAxis.valueFormatter = noDecimalsFormatter
        lineChart.description.isEnabled = false
        lineChart.invalidate()
    }
}
