/*
 * Shows one analytics record as a chart plus a list, or as an error prompt, inside a parent
 * analytics screen. getInstance hands over the record, auth id and analytics type, and onCreate
 * restores them from the arguments. Once onViewCreated has looked up the views, init chooses the
 * error view or the data view. For data, it builds a line, pie or stacked bar chart with
 * MPAndroidChart according to the record's chart type, then fills a vertical list with the
 * record's data. For error code 10013 the prompt offers a help link and a button that opens a
 * reauthentication dialog. When that dialog reports completion, the fragment closes it and asks
 * the parent's presenter to reload with the daily duration.
 */
package com.synora.android.v2.NavBarHome.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.synora.android.R;
import com.synora.android.shared.activity.WebViewActivity;
import com.synora.android.shared.addAccount.presenter.AddAccountPresenter;
import com.synora.android.shared.addAccount.view.AddAccountDialogFragment;
import com.synora.android.shared.app.UserProfileManager;
import com.synora.android.shared.vo.auth.Auth;
import com.synora.android.shared.vo.auth.UserDetailVo;
import com.synora.android.shared.widget.TextViewPlus;
import com.synora.android.v2.NavBarHome.myContent.model.AdvanceAnalyticsData;
import com.synora.android.v2.NavBarHome.presenter.AdvanceAnalyticsFragmentPresenter;
import com.synora.android.v2.models.action.OpenBrowserAction;
import com.synora.android.v2.util.CRMarkerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The fragment registers itself as the listener of the dialog it opens in reauthenticateAuth, so
 * the dialog calls back into onReauthenticationCompletion once the account has been reconnected.
 */
public class AdvanceAnalyticsDataFragment extends Fragment implements AddAccountDialogFragment.ReauthenticatedChannelListener {

    public UserProfileManager userProfileManager;
    /**
     * The record to display. It is null until getInstance or onCreate sets it, and while it stays
     * null init draws nothing.
     */
    public AdvanceAnalyticsData.Records record;
    /**
     * Both values are copied into the arguments alongside the record. authUid picks the account
     * whose screen name and auth object the error prompt uses.
     */
    public String authUid, currentAnalyticsType;
    /**
     * Looked up in onViewCreated, so these views are null before then, and init must not run
     * earlier.
     */
    public LinearLayout noDataLayout, graph_container, openInstagramLayout, openInstagram;
    public View graph_separator;
    public LinearLayout dataLayout;
    public TextViewPlus headerForNoData, subTitleForNoData, headerForGraph, openInstagramInfo;
    public RecyclerView listRecyclerView;
    /**
     * Set only when the prompt's button is tapped. It stays null otherwise, which is why the
     * completion callback checks it before dismissing.
     */
    public AddAccountDialogFragment addAccountDialogFragment;

    /**
     * The dialog calls this after reauthentication. The parent fragment must be an
     * AdvanceAnalyticsFragment, because the cast below fails for any other host. The reload always
     * asks for the DAILY duration, whatever duration was shown before.
     */
    @Override
    public void onReauthenticationCompletion() {
        if (addAccountDialogFragment != null) {
            addAccountDialogFragment.dismiss();
        }

        ((AdvanceAnalyticsFragment) getParentFragment()).getCurrentPresenter().onAnalyticsTypeUpdated(AdvanceAnalyticsFragmentPresenter.AdvanceAnalyticsDuration.DAILY);
    }

    /**
     * The record, auth id and type are also kept in the arguments, so a fragment rebuilt by the
     * system through the no-argument constructor gets them back in onCreate.
     */
    public static AdvanceAnalyticsDataFragment getInstance(AdvanceAnalyticsData.Records record, String authUid, String currentAnalyticsType) {
        AdvanceAnalyticsDataFragment advanceAnalyticsDataFragment = new AdvanceAnalyticsDataFragment();
        advanceAnalyticsDataFragment.record = record;
        advanceAnalyticsDataFragment.authUid = authUid;
        advanceAnalyticsDataFragment.currentAnalyticsType = currentAnalyticsType;
        // The profile manager is needed later by showErrorData to look up the account's screen
        // name and auth object.
        advanceAnalyticsDataFragment.userProfileManager = UserProfileManager.getInstance();
        Bundle args = new Bundle();
        args.putSerializable("record", record);
        args.putString("authUid", authUid);
        args.putString("currentAnalyticsType", currentAnalyticsType);
        advanceAnalyticsDataFragment.setArguments(args);
        return advanceAnalyticsDataFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An instance built by getInstance keeps its fields. After the system rebuilds the
        // fragment, the fields are null and are read back from the arguments here. If getInstance
        // was given a null record, it also reads back as null, and init then does nothing.
        if (record == null && getArguments() != null) {
            record = (AdvanceAnalyticsData.Records) getArguments().getSerializable("record");
            authUid = getArguments().getString("authUid");
            currentAnalyticsType = getArguments().getString("currentAnalyticsType");
            userProfileManager = UserProfileManager.getInstance();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Passing false leaves attaching the view to the fragment manager, which places the
        // returned view into the container itself.
        View rootView = inflater.inflate(R.layout.v2_advance_analytics_fragment, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Every view that init touches is looked up before init runs at the end of this method. A
        // missing id here would surface as a null pointer inside init.
        noDataLayout = (LinearLayout) view.findViewById(R.id.noDataLayout);
        headerForNoData = (TextViewPlus) view.findViewById(R.id.noDataTitle);
        subTitleForNoData = (TextViewPlus) view.findViewById(R.id.noDataSubTitle);
        dataLayout = (LinearLayout) view.findViewById(R.id.dataLayout);
        headerForGraph = (TextViewPlus) view.findViewById(R.id.graph_title);
        graph_container = (LinearLayout) view.findViewById(R.id.graph_container);
        graph_separator = view.findViewById(R.id.graph_separator_view);
        listRecyclerView = (RecyclerView) view.findViewById(R.id.listRecyclerView);
        openInstagramLayout = (LinearLayout) view.findViewById(R.id.openInstagramLayout);
        openInstagramInfo = (TextViewPlus) view.findViewById(R.id.openInstagramInfo);
        openInstagram = (LinearLayout) view.findViewById(R.id.connectInstagram);

        init(record, authUid);
    }

    /**
     * Does nothing for a null record. Otherwise it sets both headers to the display name and then
     * shows either the error path or a chart chosen by the chart type string. A chart type
     * matching none of the branches leaves graph_container as it was laid out. The list is filled
     * whenever getData is non-null, including when the record carries an error.
     */
    public void init(AdvanceAnalyticsData.Records record, String authUid) {
        if (record != null) {
            int maxwidth;
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            maxwidth = displayMetrics.widthPixels;
            headerForGraph.setText(record.getDisplayName());
            headerForNoData.setText(record.getDisplayName());
            headerForNoData.setAllCaps(true);

            if (record.getError() != null) {
                // INVISIBLE views still take up space, so every hidden layout in this method also
                // gets a height of 0 to collapse it.
                dataLayout.setVisibility(View.INVISIBLE);
                dataLayout.getLayoutParams().height = 0;
                // Code 10013 swaps the no-data view for the open-Instagram prompt. Any other code
                // keeps the no-data view, and showErrorData fills it with the error's title and
                // message.
                if (record.getError().getCode() == 10013) {
                    noDataLayout.setVisibility(View.INVISIBLE);
                    noDataLayout.getLayoutParams().height = 0;
                    openInstagramLayout.setVisibility(View.VISIBLE);
                } else {
                    noDataLayout.setVisibility(View.VISIBLE);
                    openInstagramLayout.setVisibility(View.INVISIBLE);
                    openInstagramLayout.getLayoutParams().height = 0;
                }
                showErrorData(record.getError(), authUid);
            } else {
                // A consolidated record has no chart, so only the list is shown below the
                // collapsed graph area.
                if (record.getChartType().equals("consolidated")) {
                    graph_container.setVisibility(View.INVISIBLE);
                    graph_separator.setVisibility(View.INVISIBLE);
                    graph_container.getLayoutParams().height = 0;
                } else if (record.getChartType().equals("line")) {
                    graph_container.setVisibility(View.VISIBLE);
                    graph_separator.setVisibility(View.VISIBLE);
                    // The chart area is 60% of the screen width. For example, a 1080 px wide
                    // screen gives (int) (1080 * 0.6) = 648 px.
                    graph_container.getLayoutParams().height = (int) (maxwidth * 0.6);
                    graph_container.addView(addLineChart(record));
                } else if (record.getChartType().equals("pie")) {
                    graph_container.setVisibility(View.VISIBLE);
                    graph_separator.setVisibility(View.VISIBLE);
                    graph_container.getLayoutParams().height = (int) (maxwidth * 0.6);
                    // An empty data list shows the no-data view, which still carries the display
                    // name set above. getData must be non-null in this branch, because size() is
                    // called on it directly.
                    if (record.getData().size() == 0) {
                        dataLayout.setVisibility(View.INVISIBLE);
                        dataLayout.getLayoutParams().height = 0;
                        noDataLayout.setVisibility(View.VISIBLE);
                    } else {
                        noDataLayout.setVisibility(View.INVISIBLE);
                        noDataLayout.getLayoutParams().height = 0;
                        dataLayout.setVisibility(View.VISIBLE);
                        graph_container.addView(addPieChart(record));
                    }
                } else if (record.getChartType().equals("stackedBar")) {
                    graph_container.setVisibility(View.VISIBLE);
                    graph_separator.setVisibility(View.VISIBLE);
                    graph_container.getLayoutParams().height = (int) (maxwidth * 0.6);
                    if (record.getData().size() == 0) {
                        dataLayout.setVisibility(View.INVISIBLE);
                        dataLayout.getLayoutParams().height = 0;
                        noDataLayout.setVisibility(View.VISIBLE);
                    } else {
                        noDataLayout.setVisibility(View.INVISIBLE);
                        noDataLayout.getLayoutParams().height = 0;
                        dataLayout.setVisibility(View.VISIBLE);
                        graph_container.addView(addStackedbarChart(record));
                    }
                }
            }

            // A new adapter and a vertical LinearLayoutManager are attached on every call to init.
            if (record.getData() != null) {
                AdvanceAnalyticsListAdapter advanceAnalyticsListAdapter = new AdvanceAnalyticsListAdapter(record.getData());
                advanceAnalyticsListAdapter.notifyDataSetChanged();
                listRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                listRecyclerView.setAdapter(advanceAnalyticsListAdapter);
                listRecyclerView.invalidate();
            }
        }
    }

    /**
     * The chart layout is inflated without a parent, so it gets LinearLayout params explicitly to
     * sit full-width inside graph_container. Any data already on the chart is cleared before the
     * new LineData is set.
     */
    public RelativeLayout addLineChart(AdvanceAnalyticsData.Records record) {
        RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.v2_advance_analytics_line_chart, null);
        relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        LineChart chart = (LineChart) relativeLayout.findViewById(R.id.line_chart);
        chart.setNoDataTextColor(Color.BLACK);
        if (chart.getData() != null &&
                chart.getData().getDataSetCount() > 0) {
            chart.clearValues();
            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();
        }
        chart.setData(addLineDataToGraph(record, chart));
        return relativeLayout;
    }

    /**
     * Same inflate-and-clear steps as the line chart, but the slices need a non-zero total first.
     */
    public RelativeLayout addPieChart(AdvanceAnalyticsData.Records record) {
        RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.v2_advance_analytics_pie_chart, null);
        relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        PieChart chart = (PieChart) relativeLayout.findViewById(R.id.pie_chart);
        chart.setNoDataTextColor(Color.BLACK);
        if (chart.getData() != null &&
                chart.getData().getDataSetCount() > 0) {
            chart.clearValues();
            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();
        }

        // Sums every metric's gain in the current period, casting to int after each addition. If
        // the gains are fractional, each running sum is truncated: gains 2.6 and 3.7 give (int)
        // 2.6 = 2, then (int) (2 + 3.7) = 5.
        int total = 0;
        for (int i = 0; i < record.getData().size(); i++) {
            total = (int) (total + record.getData().get(i).getOverView().getGainInCurrentPeriod());
        }
        // A zero total sets no data at all, so addPieDataToGraph is never reached with a divisor
        // of 0, and the chart shows its no-data text in black.
        if (total != 0) {
            PieData pieData = addPieDataToGraph(record, chart, total);
            if (pieData != null) {
                chart.setData(pieData);
            }
        }
        return relativeLayout;
    }

    public RelativeLayout addStackedbarChart(AdvanceAnalyticsData.Records record) {
        RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.v2_advance_analytics_stackedbar_chart, null);
        relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        BarChart chart = (BarChart) relativeLayout.findViewById(R.id.bar_chart);
        chart.setNoDataTextColor(Color.BLACK);
        if (chart.getData() != null &&
                chart.getData().getDataSetCount() > 0) {
            chart.clearValues();
            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();
        }
        chart.setData(addBarDataToGraph(record, chart));
        return relativeLayout;
    }

    /**
     * Builds one line per metric that has advanced data. Each point's x is its position j in the
     * current period and its y is the count. The chart_colors array needs at least 10 entries,
     * because colours are taken at index i % 10, where i is the metric's position in the record.
     * For example, the metric at i = 12 gets colour 2 even when earlier metrics were skipped.
     */
    public final LineData addLineDataToGraph(AdvanceAnalyticsData.Records record, LineChart lineChart) {
        int[] colorPalleteArray = getContext().getResources().getIntArray(R.array.chart_colors);

        LineData lineData = new LineData();
        CRMarkerView markerView = new CRMarkerView(getContext(), R.layout.advance_analytics_marker_view);
        lineChart.setMarker(markerView);
        Legend legend = lineChart.getLegend();
        XAxis xAxis = lineChart.getXAxis();
        YAxis axis = lineChart.getAxisLeft();
        YAxis axisRight = lineChart.getAxisRight();
        setupLineChart(legend, xAxis, axis, axisRight, lineChart);
        final ArrayList<String> xLabel = new ArrayList<>();
        if (record.getData() != null) {
            for (int i = 0; i < record.getData().size(); i++) {
                ArrayList<Entry> lineEntries = new ArrayList<>();
                // xLabel is cleared only for metrics with advanced data. After the loop it holds
                // the dates of the last metric in the record that has advanced data.
                if (record.getData().get(i).getAdvanced() != null) {
                    xLabel.clear();
                    List<AdvanceAnalyticsData.CurrentPeriod> currentPeriod = record.getData().get(i).getAdvanced().getCurrentPeriod();
                    for (int j = 0; j < currentPeriod.size(); j++) {
                        lineEntries.add(new Entry(j, currentPeriod.get(j).getCount()));
                        xLabel.add(getDate(currentPeriod.get(j).getTimestamp()));
                    }
                    LineDataSet lineDataSet = new LineDataSet(lineEntries, record.getData().get(i).getMetric());
                    lineDataSet.setDrawCircleHole(false);
                    lineDataSet.setDrawCircles(false);
                    lineDataSet.setColor(colorPalleteArray[i % 10]);
                    lineDataSet.setDrawValues(false);
                    lineData.addDataSet(lineDataSet);
                }
            }
        }

        // The formatter reads xLabel when the chart draws, so it sees the list as it stands after
        // the loop above. Positions outside the list get an empty label.
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                int index = (int) value;
                if (index >= 0 && index < xLabel.size()) {
                    return xLabel.get(index);
                }
                return "";
            }
        });
        return lineData;
    }

    /**
     * Turns off the description, dragging and zooming. It places a wrapping square legend at the
     * bottom left, draws x labels below the chart with no grid, and hides the right axis so only
     * the left axis shows values.
     */
    public final void setupLineChart(Legend legend, XAxis xAxis, YAxis axis, YAxis axisRight, LineChart lineChart) {
        lineChart.getDescription().setEnabled(false);
        lineChart.setDragEnabled(false);
        lineChart.setScaleEnabled(false);
        lineChart.setPinchZoom(false);

        legend.setForm(Legend.LegendForm.SQUARE);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        legend.setDrawInside(false);
        legend.setWordWrapEnabled(true);

        xAxis.setTypeface(Typeface.create(getString(R.string.font_family_light), Typeface.NORMAL));
        xAxis.setTextSize(8f);
        xAxis.setTextColor(Color.BLACK);
        xAxis.setDrawAxisLine(true);
        xAxis.setAxisLineColor(Color.GRAY);
        xAxis.setCenterAxisLabels(true);
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        axis.setTypeface(Typeface.create(getString(R.string.font_family_light), Typeface.NORMAL));
        axis.setTextColor(Color.BLACK);
        axis.setAxisLineColor(Color.GRAY);
        axis.setDrawGridLines(false);

        axisRight.setDrawLabels(false);
        axisRight.setDrawAxisLine(false);
        axisRight.setDrawGridLines(false);
    }

    /**
     * total must be non-zero; addPieChart only calls this after checking it. Each slice value is
     * that metric's share of the total, in percent. For example, gains 30 and 10 with total 40
     * give slices 75 and 25.
     */
    public final PieData addPieDataToGraph(AdvanceAnalyticsData.Records record, PieChart pieChart, int total) {
        setupPieChart(pieChart);
        int[] colorPalleteArray = getContext().getResources().getIntArray(R.array.chart_colors);

        PieData pieData = new PieData();
        ArrayList<PieEntry> pieEntries = new ArrayList<>();
        for (int i = 0; i < record.getData().size(); i++) {
            float value = (float) (record.getData().get(i).getOverView().getGainInCurrentPeriod() * 100.0 / total);
            pieEntries.add(new PieEntry(value, record.getData().get(i).getMetric()));
        }

        PieDataSet pieDataSet = new PieDataSet(pieEntries, "");
        pieDataSet.setDrawIcons(false);
        ArrayList<Integer> colors = new ArrayList<>();
        for (int i = 0; i < pieEntries.size(); i++) {
            colors.add(colorPalleteArray[i % 10]);
        }
        pieDataSet.setColors(colors);

        pieData.addDataSet(pieDataSet);
        // setupPieChart turns on percent values, so the chart shows each slice as its share of the
        // sum of slice values. PercentFormatter then appends the percent sign.
        pieData.setValueFormatter(new PercentFormatter(pieChart));

        pieData.setValueTextSize(10f);
        pieData.setValueTextColor(Color.BLACK);
        pieData.setValueTypeface(Typeface.create(getString(R.string.font_family_light), Typeface.BOLD));

        // With more than five slices, the value text is hidden altogether.
        if (record.getData().size() > 5) {
            pieData.setDrawValues(false);
        }

        // Slice names are not drawn on the slices, so metric names appear only in the legend.
        pieChart.setDrawEntryLabels(false);

        return pieData;
    }

    /**
     * The pie has no centre hole and cannot be rotated by touch. Its legend uses wrapping square
     * markers.
     */
    public final void setupPieChart(PieChart pieChart) {
        pieChart.getDescription().setEnabled(false);
        pieChart.setUsePercentValues(true);
        pieChart.setDrawHoleEnabled(false);
        pieChart.setRotationEnabled(false);

        Legend legend = pieChart.getLegend();
        legend.setForm(Legend.LegendForm.SQUARE);
        legend.setWordWrapEnabled(true);
    }

    /**
     * Builds a single stacked data set with one segment per metric that has advanced data, so each
     * x position holds one bar.
     */
    public final BarData addBarDataToGraph(AdvanceAnalyticsData.Records record, BarChart barChart) {
        int[] colorPalleteArray = getContext().getResources().getIntArray(R.array.chart_colors);
        BarData barData = new BarData();
        CRMarkerView markerView = new CRMarkerView(getContext(), R.layout.advance_analytics_marker_view);
        barChart.setMarker(markerView);
        Legend legend = barChart.getLegend();
        XAxis xAxis = barChart.getXAxis();
        YAxis axis = barChart.getAxisLeft();
        YAxis axisRight = barChart.getAxisRight();
        setupBarChart(legend, xAxis, axis, axisRight, barChart);
        // Adds one stack segment per metric with advanced data, so the metrics share one bar at
        // each x position. Unlike the line chart, colours are assigned afterwards by position
        // among the segments actually added.
        List<List<AdvanceAnalyticsData.CurrentPeriod>> periods = new ArrayList<>();
        List<String> stackLabels = new ArrayList<>();
        // maxSize is the longest current period among those metrics, which sets how many bars
        // there are.
        int maxSize = 0;
        for (int i = 0; i < record.getData().size(); i++) {
            AdvanceAnalyticsData.Data data = record.getData().get(i);
            if (data.getAdvanced() != null) {
                List<AdvanceAnalyticsData.CurrentPeriod> currentPeriod = data.getAdvanced().getCurrentPeriod();
                periods.add(currentPeriod);
                stackLabels.add(record.getData().get(i).getMetric());
                maxSize = Math.max(maxSize, currentPeriod.size());
            }
        }
        if (!periods.isEmpty()) {
            ArrayList<BarEntry> barEntries = new ArrayList<>();
            // A metric with a shorter period contributes 0 at the missing positions, since a new
            // float array starts zeroed. For example, counts A = 4,5,6 and B = 1,2 give bars
            // [4,1], [5,2] and [6,0] at x = 0, 1 and 2.
            for (int k = 0; k < maxSize; k++) {
                float[] values = new float[periods.size()];
                for (int m = 0; m < periods.size(); m++) {
                    if (k < periods.get(m).size()) {
                        values[m] = periods.get(m).get(k).getCount();
                    }
                }
                barEntries.add(new BarEntry(k, values));
            }
            // A single metric gives unstacked bars, whose legend shows the data set's own label.
            BarDataSet barDataSet = new BarDataSet(barEntries, stackLabels.size() == 1 ? stackLabels.get(0) : "");
            barDataSet.setStackLabels(stackLabels.toArray(new String[0]));
            barDataSet.setDrawValues(false);
            barData.addDataSet(barDataSet);
        }
        // At most one data set is ever added, so this loop runs zero or one time. Each stack
        // segment s gets palette colour s % 10.
        List<IBarDataSet> sets = barData.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            BarDataSet set = (BarDataSet) sets.get(i);
            ArrayList<Integer> colors = new ArrayList<>();
            for (int s = 0; s < set.getStackSize(); s++) {
                colors.add(colorPalleteArray[s % 10]);
            }
            set.setColors(colors);
        }

        // Axis labels come from the first metric that has advanced data
        final ArrayList<String> xLabel = new ArrayList<>();
        // Labels prefer the formatted timestamp and fall back to the key. A period with neither
        // adds no label. If no metric has advanced data, the list ends empty and every label is
        // blank.
        for (int i = 0; i < record.getData().size(); i++) {
            xLabel.clear();
            AdvanceAnalyticsData.Data data = record.getData().get(i);
            if (data.getAdvanced() != null) {
                List<AdvanceAnalyticsData.CurrentPeriod> currentPeriod = data.getAdvanced().getCurrentPeriod();
                for (int j = 0; j < currentPeriod.size(); j++) {
                    if (currentPeriod.get(j).getTimestamp() != null)
                        xLabel.add(getDate(currentPeriod.get(j).getTimestamp()));
                    else if(currentPeriod.get(j).getKey() != null)
                        xLabel.add(currentPeriod.get(j).getKey());
                }
                break;
            }
        }

        // Bars sit at whole x values from 0 to maxSize - 1, so each bar's index reads the label at
        // the same position. Indexes past the end of the list return an empty label.
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                int index = (int) value;
                if (index > 0 && index < xLabel.size()) {
                    return xLabel.get(index);
                } else if (index < xLabel.size() && xLabel.get(index) != null) {
                    return xLabel.get(index);
                }
                return "";
            }
        });

        return barData;
    }

    /**
     * Same setup as the line chart, except that x labels sit on their own x values rather than
     * being centred between them, so each label lines up under its bar.
     */
    public final void setupBarChart(Legend legend, XAxis xAxis, YAxis axis, YAxis axisRight, BarChart barChart) {
        barChart.getDescription().setEnabled(false);
        barChart.setDragEnabled(false);
        barChart.setScaleEnabled(false);
        barChart.setPinchZoom(false);

        legend.setForm(Legend.LegendForm.SQUARE);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        legend.setDrawInside(false);
        legend.setWordWrapEnabled(true);

        xAxis.setTypeface(Typeface.create(getString(R.string.font_family_light), Typeface.NORMAL));
        xAxis.setTextSize(8f);
        xAxis.setTextColor(Color.BLACK);
        xAxis.setDrawAxisLine(true);
        xAxis.setAxisLineColor(Color.GRAY);
        xAxis.setCenterAxisLabels(false);
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        axis.setTypeface(Typeface.create(getString(R.string.font_family_light), Typeface.NORMAL));
        axis.setTextColor(Color.BLACK);
        axis.setAxisLineColor(Color.GRAY);
        axis.setDrawGridLines(false);

        axisRight.setDrawLabels(false);
        axisRight.setDrawAxisLine(false);
        axisRight.setDrawGridLines(false);
    }

    @SuppressLint("ResourceAsColor")
    public final void showErrorData(AdvanceAnalyticsData.Error error, String authUid) {
        if (error.getCode() == 10013) {
            UserDetailVo user = userProfileManager.getUserDetailVo();
            String userName = "";
            if (user.getAuths().getAuthVo(authUid).getScreenName() != null) {
                userName = user.getAuths().getAuthVo(authUid).getScreenName();
            }
            // Replaces the username placeholder with the screen name, or removes it when there is
            // none. The steps placeholder becomes "(Steps to convert)" and all braces are dropped.
            // For example, "Convert {username} {steps_to_convert}" with screen name "shop" becomes
            // "Convert shop (Steps to convert)".
            String message = error.getMessage().replaceAll("username", userName)
                    .replaceAll("steps_to_convert", "(Steps to convert)").replace("{", "").replace("}", "");
            SpannableString spannableString = new SpannableString(message);
            // The clickable span runs from "(" up to, but not including, ")". The message must
            // still contain both brackets after the replacement, or indexOf returns -1 and setSpan
            // rejects the range.
            spannableString.setSpan(
                    new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            Intent intent = WebViewActivity.getCallingIntentForAction(getContext(), OpenBrowserAction.newInstanceForWebview("https://help.example/support/solutions/articles/5000804048-creating-a-business-profile-on-instagram", true));
                            AdvanceAnalyticsDataFragment.this.startActivity(intent);

                        }
                    }, message.indexOf("("), message.indexOf(")"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            // The red colour covers only the words between the brackets, leaving the brackets
            // themselves uncoloured.
            spannableString.setSpan(
                    new ForegroundColorSpan(Color.RED), message.indexOf("(") + 1, message.indexOf(")"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );

            openInstagramInfo.setText(spannableString);
            // Without LinkMovementMethod, the TextView would not pass taps on to the
            // ClickableSpan.
            openInstagramInfo.setMovementMethod(LinkMovementMethod.getInstance());

            openInstagram.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The auth object is looked up again at tap time, using the user and authUid
                    // captured when the prompt was built.
                    reauthenticateAuth(user.getAuths().getAuthVo(authUid));
                }
            });
        } else {
            // Other errors replace the display name that init set on the header with the error's
            // title. All-caps is switched off so the title keeps its own case.
            headerForNoData.setText(error.getTitle());
            headerForNoData.setAllCaps(false);
            subTitleForNoData.setText(error.getMessage());
        }
    }

    /**
     * Formats a timestamp in milliseconds as day and short month, such as "05 Mar", using the
     * device's default locale and time zone. The timestamp must be non-null, since it is unboxed
     * for Date. The bar chart checks for null before calling; the line chart does not.
     */
    public final String getDate(Long timestamp) {
        SimpleDateFormat simpleDateformat = new SimpleDateFormat("dd MMM");
        return simpleDateformat.format(new Date(timestamp));
    }

    /**
     * Opens the account dialog in reauthentication mode for the given auth's platform and auth id.
     * It then registers this fragment as the listener, so completion comes back to
     * onReauthenticationCompletion, which dismisses the dialog.
     */
    public final void reauthenticateAuth(Auth auth) {
        addAccountDialogFragment = AddAccountDialogFragment.newInstance(true,
                auth.getPlatform(),
                auth.getAuthUid(),
                AddAccountPresenter.View.LaunchSource.V2_REAUTHENTICATION,
                null, null, true, true);
        addAccountDialogFragment.show(getFragmentManager(), AddAccountDialogFragment.class.getName());
        addAccountDialogFragment.setReauthenticatedChannelListener(this);
    }
}
