/*
 * Puts whole-row headers before a GridView's items by wrapping its adapter. addHeaderView wraps
 * each header view in a HeaderLayout kept in mHeaders, and setAdapter hands the grid a
 * HeaderAdapter. That adapter reserves columns() positions per header, shows the HeaderLayout in
 * the first cell of the row and invisible fillers in the others, and shifts every later position
 * down to the wrapped adapter. Header counts are read from mHeaders on each call.
 */
package com.garvono.shicui.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView with header rows above its items. Each header fills a whole row, so it takes as many
 * positions as there are columns: with one header and 2 columns the first item is at position 2.
 * Add the headers before setAdapter; getAdapter returns the adapter that holds them.
 */
public class HeaderGridView extends GridView {

    /**
     * Header h occupies positions h*columns() through h*columns()+columns()-1.
     */
    private final List<HeaderLayout> mHeaders = new ArrayList<>();

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View v, Object data, boolean isSelectable) {
        HeaderLayout header = new HeaderLayout(getContext());
        header.data = data;
        header.selectable = isSelectable;
        header.addView(v);
        mHeaders.add(header);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A null adapter reaches the grid unwrapped, since HeaderAdapter registers an observer on
        // the adapter it wraps.
        super.setAdapter(adapter == null ? null : new HeaderAdapter(adapter));
    }

    private int columns() {
        // The floor of 1 keeps the position / columns() and position % columns() arithmetic away
        // from zero or negative divisors when getNumColumns reports less than one.
        return Math.max(1, getNumColumns());
    }

    /** Holds a header and measures it as wide as the grid. */
    private class HeaderLayout extends FrameLayout {
        Object data;
        boolean selectable;

        HeaderLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Gives the header the grid's inner width instead of one column's width. Before the
            // grid has a width, the spec passed in is used unchanged.
            int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft() - HeaderGridView.this.getPaddingRight();
            super.onMeasure(width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY) : widthMeasureSpec, heightMeasureSpec);
        }
    }

    private class HeaderAdapter extends BaseAdapter {
        private final ListAdapter mAdapter;

        HeaderAdapter(ListAdapter adapter) {
            mAdapter = adapter;
            // Forwards the wrapped adapter's change events, so the grid refreshes when the items
            // change.
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        private int headerCount() {
            return mHeaders.size() * columns();
        }

        @Override
        public int getCount() {
            return headerCount() + mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            // With 2 columns, positions 0 and 1 both return header 0's data, and position 2
            // returns the wrapped adapter's item 0.
            return position < headerCount() ? mHeaders.get(position / columns()).data : mAdapter.getItem(position - headerCount());
        }

        @Override
        public long getItemId(int position) {
            return position < headerCount() ? -1 : mAdapter.getItemId(position - headerCount());
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            if (position >= headerCount()) return mAdapter.isEnabled(position - headerCount());
            // Only the first cell of a header row can be enabled, and only when that header was
            // added as selectable, so filler cells are never enabled.
            return position % columns() == 0 && mHeaders.get(position / columns()).selectable;
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            // Header cells are left out of recycling, so a HeaderLayout or filler is never passed
            // to the wrapped adapter as convertView.
            return position < headerCount() ? IGNORE_ITEM_VIEW_TYPE : mAdapter.getItemViewType(position - headerCount());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position >= headerCount()) return mAdapter.getView(position - headerCount(), convertView, parent);
            final HeaderLayout header = mHeaders.get(position / columns());
            // The same HeaderLayout instance is returned each time its row's first cell is asked
            // for.
            if (position % columns() == 0) return header;
            // The rest of the header's row: empty, as tall as the header (GridView takes a row's
            // height from its last cell).
            View filler = new View(getContext()) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header.getMeasuredHeight());
                }
            };
            filler.setVisibility(INVISIBLE);
            return filler;
        }
    }
}
