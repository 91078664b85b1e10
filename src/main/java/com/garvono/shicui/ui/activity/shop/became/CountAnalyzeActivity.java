/*
 * Shows a shop's statistics for a date range, with totals in text views and daily amounts in a
 * line chart. On load it requests the last seven days. The right action-bar button opens a
 * multi-select date picker, and the two days chosen there start a new request for that range. Both
 * paths go through getData, which sends the shop id with start and end in seconds. On a 200
 * response it fills the text views and hands day labels and chart points to initLineData, which
 * redraws the chart.
 */
package com.garvono.shicui.ui.activity.shop.became;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.aigestudio.datepicker.cons.DPMode;
import cn.aigestudio.datepicker.views.DatePicker;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.count.CountAnalyzeEntity;
import com.garvono.shicui.net.MyParams;
import com.garvono.shicui.net.PostHandler;
import com.garvono.shicui.net.Requester;
import com.garvono.shicui.ui.activity.base.BaseActivity;
import com.garvono.shicui.utils.GsonUtil;
import com.garvono.shicui.utils.MoneyUtils;
import com.garvono.shicui.utils.TimeTurners;
import com.garvono.shicui.utils.UserDataUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class CountAnalyzeActivity extends BaseActivity {
    private LineChart mLineChart;
    private TextView mCollectTxt, mShareTxt, mTotalPriceTxt, mTradeTxt, mTodayPriceTxt;
    /**
     * Day labels for the x axis; they are rebuilt on each successful response and shortened in
     * place by initLineData.
     */
    private ArrayList<String> days;
    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_count_analyze);
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("统计");
        setFunctionView(getLeft(), null, R.mipmap.actionbar_return);
        setFunctionView(getRight(),null,R.mipmap.date);
        mLineChart = findViewByIdToView(R.id.line_chart);
        mCollectTxt = findViewByIdToView(R.id.analyze_colloct_txt);
        mShareTxt = findViewByIdToView(R.id.analyze_share_txt);
        mTotalPriceTxt = findViewByIdToView(R.id.analyze_totalPrice_txt);
        mTradeTxt = findViewByIdToView(R.id.analyze_trade_txt);
        mTodayPriceTxt = findViewByIdToView(R.id.analyze_todayPrice_txt);
        initLineChart();
        mLineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
            }

            @Override
            public void onNothingSelected() {

            }
        });
    }

    @Override
    public void initLoad() {
        super.initLoad();
        // Times are handled in seconds; going back 6*24*60*60 = 518400 seconds gives a seven-day
        // window that includes today.
        long today = System.currentTimeMillis()/1000;
        long sixDaysAgo = today - 6*24*60*60;
        getData(sixDaysAgo,today);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.actionBar_left_txt:
                finish();
                break;
            case R.id.actionBar_right_txt:
                final AlertDialog dialog = new AlertDialog.Builder(this).create();
                dialog.show();
                DatePicker picker = new DatePicker(this);
                // The picker opens on the current year and month in the Asia/Shanghai zone;
                // Calendar.MONTH counts from 0, hence the +1, so a zero-based month 4 is shown as
                // month 5.
                Calendar c = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
                picker.setDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
                picker.setMode(DPMode.MULTIPLE);
                picker.setOnDateSelectedListener(new DatePicker.OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(List<String> date) {
                        // Only a selection of exactly two days triggers a request, and their order
                        // does not matter because getData takes the min and max. With one or three
                        // days the dialog stays open and a toast asks for two.
                        if (date.size() == 2) {
                            dialog.dismiss();
                            String start = date.get(0);
                            String end = date.get(1);
                            // Parsed with the yyyy-MM-dd pattern and divided by 1000, the same
                            // scaling initLoad applies to the current time.
                            long stime = TimeTurners.getTimeStamp(start, "yyyy-MM-dd")/1000;
                            long etime = TimeTurners.getTimeStamp(end, "yyyy-MM-dd")/1000;
                            getData(stime, etime);
                        } else showShortToast("请选择两个时间");
                    }
                });
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().setContentView(picker,params);
                dialog.getWindow().setGravity(Gravity.CENTER);
                break;
        }
    }

    /**
     * 获取统计数据
     */
    private void getData(long start, long end) {
        MyParams params = new MyParams();
        // The shop id comes from the stored user data, so this needs user data that carries shop
        // info.
        params.put("sid", UserDataUtils.getInstance(this).getUserData().getShopinfo().getId());
        // min and max let callers pass the two ends in either order; for example, (500, 100) is
        // sent as stime 100 and etime 500.
        params.put("stime", Math.min(start, end));
        params.put("etime", Math.max(start, end));
        params.printParams();
        PostHandler handler = new PostHandler(this) {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                CountAnalyzeEntity entity = GsonUtil.getInstance().getData(data, CountAnalyzeEntity.class);
                // Any other code leaves the current figures and chart as they are.
                if (entity.getCode() == 200){
                    mTotalPriceTxt.setText(String.valueOf(entity.getResult().getTotal()+"元"));
                    mTradeTxt.setText(String.valueOf(entity.getResult().getOrdernums()+"单"));
                    mShareTxt.setText(entity.getResult().getShare());
                    mCollectTxt.setText(entity.getResult().getCollection());

                    // Keys are day strings and values are that day's amount; the chart's x order
                    // follows this map's key iteration order.
                    Map<String,Float> map = entity.getResult().getMap();
                        days = new ArrayList<>();
                        ArrayList<Entry> datas = new ArrayList<>();
                        days.clear();
                    Set<String> set = map.keySet();
                    for (String day:set
                         ) {
                        days.add(day);
                    }

                    for (int i = 0; i < days.size(); i++) {
                        // Point i pairs with label days.get(i). Each amount goes through
                        // MoneyUtils.formatMoney and is parsed back to a float for the chart.
                        Entry yEntry = new Entry(Float.parseFloat(MoneyUtils.formatMoney(map.get(days.get(i)).doubleValue())), i);
                        datas.add(yEntry);
                    }
                    // Makes the chart visible if it is not already, once a successful response has
                    // data to show.
                    if (mLineChart.getVisibility() != View.VISIBLE) {
                        mLineChart.setVisibility(View.VISIBLE);
                    }

                    initLineData(days, datas, "单位：元");
                }
            }
        };
        Requester.getInstance().post(this, "shop/chat", params, handler);
    }

    /**
     * 生成折线图的数据
     *
     * @param xData x轴数据
     * @param yData y轴数据
     * @param label  注释
     */
    private void initLineData(ArrayList<String> xData, ArrayList<Entry> yData, String label) {
        // Drops everything up to and including the first '-', so a yyyy-MM-dd key becomes MM-dd. A
        // label with no '-' gives indexOf -1, so it starts at 0 and is kept whole. This rewrites
        // the caller's list, here the days field.
        for (int i = 0; i < xData.size(); i++) {
            String day = xData.get(i);
           xData.set(i,day.substring(day.indexOf("-")+1,day.length()));
        }

        // One red series with 4.5-size point circles and no printed values; the label string names
        // the unit.
        LineDataSet dataSet = new LineDataSet(yData, null);
        dataSet.setLineWidth(2f);
        dataSet.setCircleSize(4.5f);
        dataSet.setHighLightColor(getResources().getColor(R.color.red));
        dataSet.setColor(getResources().getColor(R.color.red));
        dataSet.setCircleColor(getResources().getColor(R.color.red));
        dataSet.setDrawValues(false);
        dataSet.setLabel(label);
        dataSet.setDrawHighlightIndicators(true);
        LineData data = new LineData(xData, dataSet);
        // Old values are cleared before new data is set, so a new range replaces the previous line
        // rather than adding to it.
        if (mLineChart.getLineData() != null) {
            mLineChart.clearValues();
        }
        // The x-axis animation runs for 2500 ms each time data is set.
        mLineChart.animateX(2500);
        mLineChart.setData(data);
    }

    /**
     * 初始化折线图
     */
    private void initLineChart() {
        // Labels sit under the chart in small text, and only the left y axis is shown.
        mLineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        mLineChart.getXAxis().setTextSize(7.5f);
        mLineChart.getAxisRight().setEnabled(false);
        mLineChart.setDescription("");
        mLineChart.setTouchEnabled(true);
        mLineChart.getAxisRight().setEnabled(false);
    }
}
