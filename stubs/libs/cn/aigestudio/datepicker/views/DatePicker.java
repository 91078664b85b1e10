// Stand-in for AigeStudio DatePicker: a month of day cells with previous/next month buttons; in
// MULTIPLE mode the tapped days are toggled and a confirm button hands them back as "yyyy-M-d".
package cn.aigestudio.datepicker.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.aigestudio.datepicker.cons.DPMode;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Draws one month at a time: each setDate call rebuilds the whole grid from the selected list. The
 * grid is a row of weekday names, blank cells up to the first day's weekday, then one cell per
 * day. Tapping a day toggles its "year-month-day" string in that list and redraws the month.
 * Setting any mode other than MULTIPLE clears the list. In MULTIPLE mode the confirm button passes
 * a copy of the list to the listener, which can only be set once that mode is on.
 */
public class DatePicker extends LinearLayout {
    public interface OnDateSelectedListener {
        void onDateSelected(List<String> date);
    }

    private final TextView title;
    private final GridLayout days;
    private final Button confirm;
    private final List<String> selected = new ArrayList<>();
    private OnDateSelectedListener listener;
    private DPMode mode = DPMode.SINGLE;
    private int year;
    private int month;

    public DatePicker(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LinearLayout header = new LinearLayout(context);
        header.addView(button("<", new OnClickListener() {
            @Override
            public void onClick(View v) {
                setDate(month == 1 ? year - 1 : year, month == 1 ? 12 : month - 1);
            }
        }));
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        header.addView(title, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        header.addView(button(">", new OnClickListener() {
            @Override
            public void onClick(View v) {
                setDate(month == 12 ? year + 1 : year, month == 12 ? 1 : month + 1);
            }
        }));
        addView(header);
        days = new GridLayout(context);
        days.setColumnCount(7);
        addView(days);
        confirm = button(context.getString(android.R.string.ok), new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDateSelected(new ArrayList<>(selected));
                }
            }
        });
        confirm.setVisibility(GONE);
        addView(confirm);
        Calendar today = Calendar.getInstance();
        setDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1);
    }

    /** Shows the given month; month runs from 1 to 12 and is clamped to that range. */
    public void setDate(int year, int month) {
        this.year = year;
        this.month = Math.max(1, Math.min(12, month));
        title.setText(year + "-" + this.month);
        days.removeAllViews();
        String[] weekdays = DateFormatSymbols.getInstance().getShortWeekdays();
        for (int i = Calendar.SUNDAY; i <= Calendar.SATURDAY; i++) {
            days.addView(cell(weekdays[i]));
        }
        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(year, this.month - 1, 1);
        for (int i = Calendar.SUNDAY; i < first.get(Calendar.DAY_OF_WEEK); i++) {
            days.addView(cell(""));
        }
        for (int day = 1; day <= first.getActualMaximum(Calendar.DAY_OF_MONTH); day++) {
            final String date = year + "-" + this.month + "-" + day;
            final TextView cell = cell(String.valueOf(day));
            cell.setBackgroundColor(selected.contains(date) ? Color.LTGRAY : Color.TRANSPARENT);
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(date);
                    setDate(DatePicker.this.year, DatePicker.this.month);
                }
            });
            days.addView(cell);
        }
    }

    /** The confirm button is shown in MULTIPLE mode only. */
    public void setMode(DPMode mode) {
        this.mode = mode;
        confirm.setVisibility(mode == DPMode.MULTIPLE ? VISIBLE : GONE);
        if (mode != DPMode.MULTIPLE) {
            selected.clear();
        }
        setDate(year, month);
    }

    /** Only MULTIPLE mode hands dates back, so the mode must be set to it first. */
    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        if (mode != DPMode.MULTIPLE) {
            throw new IllegalStateException("setOnDateSelectedListener needs DPMode.MULTIPLE: call setMode first");
        }
        this.listener = listener;
    }

    private void toggle(String date) {
        if (mode == DPMode.NONE) {
            return;
        }
        if (selected.remove(date)) {
            return;
        }
        if (mode == DPMode.SINGLE) {
            selected.clear();
        }
        selected.add(date);
    }

    private TextView cell(String text) {
        TextView cell = new TextView(getContext());
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        cell.setMinWidth(size);
        cell.setMinHeight(size);
        return cell;
    }

    private Button button(String text, OnClickListener onClick) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(onClick);
        return button;
    }
}
