package com.cynovan.piece.android.view;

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
 * A GridView with header and footer views that each take a whole row. A header or footer row
 * counts as getNumColumns() positions (the view, then empty cells), so with 2 columns and one
 * header the first item is at position 2. The last item row is padded with empty cells.
 * Add headers and footers before setAdapter.
 */
public class HeaderGridView extends GridView {

    private final List<View> headers = new ArrayList<View>();
    private final List<View> footers = new ArrayList<View>();
    private RowAdapter rowAdapter;

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addHeaderView(View v) {
        headers.add(wrap(v));
    }

    public void addFooterView(View v) {
        footers.add(wrap(v));
    }

    private View wrap(View v) {
        FullWidthLayout layout = new FullWidthLayout(getContext());
        layout.addView(v);
        return layout;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        rowAdapter = adapter == null ? null : new RowAdapter(adapter);
        super.setAdapter(rowAdapter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (rowAdapter != null && rowAdapter.columns != columns()) {
            rowAdapter.notifyDataSetChanged();
        }
    }

    private int columns() {
        return Math.max(1, getNumColumns());
    }

    /** Measures its child as wide as the grid's content area, whatever the cell width. */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
                    - HeaderGridView.this.getPaddingRight();
            if (width > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * An empty cell as tall as the cell before it in its row: GridView starts the next row at the
     * bottom of a row's last cell.
     */
    private class Filler extends View {
        Filler(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                    getChildAt(indexOfChild(this) - 1).getMeasuredHeight());
        }
    }

    /** Lays the data out between the header rows and the footer rows. */
    private class RowAdapter extends BaseAdapter {
        private final ListAdapter data;
        int columns = 1;

        RowAdapter(ListAdapter data) {
            this.data = data;
        }

        private int headerCells() {
            return headers.size() * columns;
        }

        private int dataCells() {
            int n = data.getCount();
            return (n + columns - 1) / columns * columns;
        }

        @Override
        public int getCount() {
            columns = columns();
            return headerCells() + dataCells() + footers.size() * columns;
        }

        /** Index into data, or -1 for a header, footer or padding cell. */
        private int dataIndex(int position) {
            int index = position - headerCells();
            return index >= 0 && index < data.getCount() ? index : -1;
        }

        @Override
        public Object getItem(int position) {
            int index = dataIndex(position);
            return index < 0 ? null : data.getItem(index);
        }

        @Override
        public long getItemId(int position) {
            int index = dataIndex(position);
            return index < 0 ? -1 : data.getItemId(index);
        }

        @Override
        public boolean hasStableIds() {
            return data.hasStableIds();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int index = dataIndex(position);
            return index >= 0 && data.isEnabled(index);
        }

        @Override
        public int getViewTypeCount() {
            return data.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            int index = dataIndex(position);
            return index < 0 ? IGNORE_ITEM_VIEW_TYPE : data.getItemViewType(index);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int index = dataIndex(position);
            if (index >= 0) {
                return data.getView(index, convertView, parent);
            }
            if (position < headerCells()) {
                if (position % columns == 0) {
                    return headers.get(position / columns);
                }
            } else {
                int footerCell = position - headerCells() - dataCells();
                if (footerCell >= 0 && footerCell % columns == 0) {
                    return footers.get(footerCell / columns);
                }
            }
            return new Filler(parent.getContext());
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            super.registerDataSetObserver(observer);
            data.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            super.unregisterDataSetObserver(observer);
            data.unregisterDataSetObserver(observer);
        }
    }
}
