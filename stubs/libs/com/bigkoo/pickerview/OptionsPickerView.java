// Stand-in for Android-PickerView 2.x: a dialog with up to three linked NumberPicker columns that
// hands the chosen indexes to OnOptionsSelectListener when confirmed.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {
    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final NumberPicker[] columns = new NumberPicker[3];
    private final AlertDialog dialog;
    private ArrayList<T> items1;
    private ArrayList<ArrayList<T>> items2;
    private ArrayList<ArrayList<ArrayList<T>>> items3;
    private boolean linkage;
    private OnOptionsSelectListener listener;

    public OptionsPickerView(Context context) {
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < columns.length; i++) {
            columns[i] = new NumberPicker(context);
            columns[i].setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            row.addView(columns[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        columns[0].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (linkage) {
                    fillColumn(1, sub(items2, newVal));
                    fillColumn(2, sub(sub(items3, newVal), 0));
                }
            }
        });
        columns[1].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (linkage) {
                    fillColumn(2, sub(sub(items3, columns[0].getValue()), newVal));
                }
            }
        });
        dialog = new AlertDialog.Builder(context)
                .setView(row)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onOptionsSelect(columns[0].getValue(), columns[1].getValue(),
                                    columns[2].getValue());
                        }
                    }
                })
                .create();
    }

    /**
     * Sets the columns. With linkage, column 2 shows options2.get(i) for the choice i of column 1,
     * and column 3 options3.get(i).get(j); without it, they show the first of those lists. A null
     * list hides its column.
     */
    public void setPicker(ArrayList<T> options1, ArrayList<ArrayList<T>> options2,
                          ArrayList<ArrayList<ArrayList<T>>> options3, boolean linkage) {
        items1 = options1;
        items2 = options2;
        items3 = options3;
        this.linkage = linkage;
        fillColumn(0, items1);
        fillColumn(1, sub(items2, 0));
        fillColumn(2, sub(sub(items3, 0), 0));
    }

    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        columns[0].setWrapSelectorWheel(cyclic1);
        columns[1].setWrapSelectorWheel(cyclic2);
        columns[2].setWrapSelectorWheel(cyclic3);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        // This stub shows a plain AlertDialog of NumberPicker columns, while the library draws its
        // own wheel views in a panel that slides up from the bottom of the window.
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    private static <E> E sub(List<E> list, int index) {
        return list == null || index >= list.size() ? null : list.get(index);
    }

    /** Shows the items in the column from its first one; a null list hides the column. */
    private void fillColumn(int column, List<T> items) {
        NumberPicker picker = columns[column];
        picker.setVisibility(items == null ? NumberPicker.GONE : NumberPicker.VISIBLE);
        String[] names = new String[items == null || items.isEmpty() ? 1 : items.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = items == null || items.isEmpty() ? "" : String.valueOf(items.get(i));
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(names.length - 1);
        picker.setDisplayedValues(names);
        picker.setValue(0);
    }
}
