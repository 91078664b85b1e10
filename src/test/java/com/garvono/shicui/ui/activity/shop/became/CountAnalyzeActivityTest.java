/*
 * Drives a seller's sales-analysis screen through Robolectric. Sales are seeded on chosen days of
 * the current month, the screen is opened from the Me tab, and a range is picked in its date
 * picker dialog. The tests then check the total, the order count and the chart's daily points, and
 * that a single picked date is refused.
 */
package com.garvono.shicui.ui.activity.shop.became;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.ViewGroup;
import android.widget.TextView;

import apiserver.ShopFixtures;
import apiserver.Store;
import cn.aigestudio.datepicker.views.DatePicker;

import com.garvono.shicui.R;
import com.garvono.shicui.TestServer;
import com.garvono.shicui.utils.UserDataUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CountAnalyzeActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * First day of the current month in the store's zone; sale days and expected labels count from
     * it, so the tests assume the picker opens on this month.
     */
    private final LocalDate first = LocalDate.now(Store.ZONE).withDayOfMonth(1);

    @After
    public void logOut() {
        UserDataUtils.getInstance(app).logout();
    }

    /** Opens the date picker of the chart and taps these days of the month it shows first. */
    private static DatePicker pick(CountAnalyzeActivity chart, String... days) {
        // The action bar's right text opens the picker dialog; the picker is the first child of
        // the dialog's content view.
        chart.findViewById(R.id.actionBar_right_txt).performClick();
        DatePicker picker = (DatePicker) ((ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.content)).getChildAt(0);
        for (String day : days) {
            // Child 1 holds the day cells; only the first cell whose text matches is tapped, and a
            // day with no matching cell is skipped silently.
            ViewGroup cells = (ViewGroup) picker.getChildAt(1);
            for (int i = 0; i < cells.getChildCount(); i++) {
                if (((TextView) cells.getChildAt(i)).getText().toString().equals(day)) {
                    cells.getChildAt(i).performClick();
                    break;
                }
            }
        }
        // Child 2 submits the pick; with one day tapped the dialog stays open, as the second test
        // checks.
        picker.getChildAt(2).performClick();
        return picker;
    }

    private CountAnalyzeActivity open(Store.User u, int... paidOnDays) throws Exception {
        for (int day : paidOnDays) {
            // Day 1 maps to the month's first day; each sale is stamped at noon in the store's
            // zone, as epoch seconds.
            ShopFixtures.sale(u, 4).paytime = first.plusDays(day - 1).atTime(12, 0).atZone(Store.ZONE).toEpochSecond();
        }
        CountAnalyzeActivity chart = TestServer.fromMe(R.id.personal_count_btn);
        TextView total = chart.findViewById(R.id.analyze_totalPrice_txt);
        // A non-empty total shows the first load has finished.
        TestServer.waitFor(() -> total.getText().length() > 0);
        return chart;
    }

    @Test
    public void twoPickedDaysOfThisMonthChartTheShopsSales() throws Exception {
        CountAnalyzeActivity chart = open(ShopFixtures.artisan(app), 1, 3, 20);
        DatePicker picker = pick(chart, "1", "3");
        String title = ((TextView) ((ViewGroup) picker.getChildAt(0)).getChildAt(1)).getText().toString();
        // The month here is not zero-padded, so March gives a title ending in -3.
        assertEquals(first.getYear() + "-" + first.getMonthValue(), title);
        LineChart line = chart.findViewById(R.id.line_chart);
        // Days 1 to 3 inclusive give three x labels; the day-20 sale falls outside the range.
        TestServer.waitFor(() -> line.getLineData().getXVals().size() == 3);
        // Two sales of 88 fall in range: 88 + 88 = 176, and 2 orders.
        assertEquals("176元", ((TextView) chart.findViewById(R.id.analyze_totalPrice_txt)).getText().toString());
        assertEquals("2单", ((TextView) chart.findViewById(R.id.analyze_trade_txt)).getText().toString());
        List<String> points = new ArrayList<>();
        for (Entry e : line.getLineData().getDataSet().getEntries()) {
            points.add(line.getLineData().getXVals().get(e.getXIndex()) + "=" + e.getVal());
        }
        String month = String.format("%02d-", first.getMonthValue());
        // Each label is the month and the day, two digits each; day 2 had no sale and charts as
        // 0.0.
        assertEquals("[" + month + "01=88.0, " + month + "02=0.0, " + month + "03=88.0]", points.toString());
    }

    @Test
    public void oneDateIsRefusedAndTwoCountInEitherOrder() throws Exception {
        CountAnalyzeActivity chart = open(ShopFixtures.artisan(app), 2);
        pick(chart, "5");
        assertEquals("请选择两个时间", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Picking 3 then 1 gives the same range as 1 to 3; only the day-2 sale falls inside, so 88
        // and 1 order.
        pick(chart, "3", "1");
        LineChart line = chart.findViewById(R.id.line_chart);
        TestServer.waitFor(() -> line.getLineData().getXVals().size() == 3);
        assertEquals("88元", ((TextView) chart.findViewById(R.id.analyze_totalPrice_txt)).getText().toString());
        assertEquals("1单", ((TextView) chart.findViewById(R.id.analyze_trade_txt)).getText().toString());
    }
}
