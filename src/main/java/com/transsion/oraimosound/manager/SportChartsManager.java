package com.transsion.oraimosound.manager;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.BarChart;
import com.transsion.oraimosound.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows step counts as barCount bars (days of a month or months of a year) on a BarChart,
 * numbered from 1: every bar up to 12 bars, else the 1st and every 5th.
 */
public final class SportChartsManager {

    private final BarChart mChart;
    private final List<String> mLabels = new ArrayList<>();

    /**
     * Labels are fixed here for the chart's lifetime. For 31 bars they read 1, blank, blank,
     * blank, 5, and so on up to 30, with a blank for 31; for 12 bars they read 1 to 12.
     */
    public SportChartsManager(BarChart chart, int barCount) {
        mChart = chart;
        mChart.setBarColor(ContextCompat.getColor(chart.getContext(), R.color.common_accent_color));
        mChart.setTextColor(ContextCompat.getColor(chart.getContext(), R.color.uib_chart_text));
        for (int i = 1; i <= barCount; i++) {
            mLabels.add(barCount <= 12 || i == 1 || i % 5 == 0 ? String.valueOf(i) : "");
        }
    }

    public void setData(List<Float> values) {
        mChart.setBars(values, mLabels);
    }
}
