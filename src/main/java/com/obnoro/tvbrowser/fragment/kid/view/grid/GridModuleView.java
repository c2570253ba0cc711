/*
 * Lays out a Tab's items as a titled GridLayout of MixGridItemView cells sized from the screen
 * width, and adds D-pad navigation that wraps across rows. bindTab clears the old content.
 * showTitle and layoutItems then stamp each GridItem with the tab's grid size, scaled margins,
 * ratio and a running index, after which addItemView builds a cell from createLayoutParams. Each
 * cell's KeyNavListener uses findNextRowView or findPreviousRowView, which read both the bound
 * items and the child cells, to move focus between rows. scrollViewToCenter then scrolls a
 * RecyclerView parent toward the newly focused cell.
 */
package com.obnoro.tvbrowser.fragment.kid.view.grid;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obnoro.tvbrowser.R;
import com.obnoro.tvbrowser.bean.GridItem;
import com.obnoro.tvbrowser.bean.Tab;
import com.obnoro.tvbrowser.fragment.kid.view.ModuleView;
import com.obnoro.tvbrowser.util.ScreenUtil;
import com.quamerio.lib.android.util.DisplayUtils;
import com.quamerio.lib.android.util.LogUtils;

import java.util.ArrayList;
import java.util.Collections;

public class GridModuleView extends FrameLayout implements ModuleView {
    private TextView titleView;
    private GridLayout gridLayout;
    private Tab tab;
    private ArrayList<GridItem> items;
    /**
     * Index handed to the next laid-out item. It starts at 1 and only grows, so indices keep
     * counting across later bindTab calls on this view, and setTabIndex matches against these
     * numbers.
     */
    private int nextIndex = 1;

    public GridModuleView(@NonNull Context context) {
        this(context, null);
    }

    public GridModuleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridModuleView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_module_view, this, true);
        titleView = (TextView) findViewById(R.id.tv_module_title);
        gridLayout = (GridLayout) findViewById(R.id.grid_module_content);
        // Size is given in raw pixels, so 56 times scale is not scaled again by density.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.scale * 56.0F);
    }

    public void bindTab(Tab tab) {
        this.tab = tab;
        items = tab.getItemList();
        // A view bound before drops its earlier tab's title and item views first.
        gridLayout.removeAllViews();
        titleView.setVisibility(GONE);
        // A missing or empty list leaves the grid with no cells and the title GONE.
        if (items == null || items.size() < 1) {
            return;
        }

        showTitle(tab);
        layoutItems(tab);
    }

    private void showTitle(Tab tab) {
        // The title appears only when the tab asks for it and has non-empty text; otherwise it
        // stays GONE from bindTab.
        if (tab.isShowTitle()
                && !TextUtils.isEmpty(tab.getTitle())) {
            FrameLayout.LayoutParams lp = (LayoutParams) titleView.getLayoutParams();
            lp.leftMargin = lp.rightMargin = getScaledHorizontalMargin(tab);
            titleView.setLayoutParams(lp);
            titleView.setText(tab.getTitle());
            titleView.setVisibility(VISIBLE);
        }
    }

    private void layoutItems(Tab tab) {
        // Grid counts are set before any cell is added, because addItemView validates each item
        // against them and createLayoutParams compares against them for the last row and column.
        gridLayout.setRowCount(tab.getRowCount());
        gridLayout.setColumnCount(tab.getColumnCount());
        for (GridItem item : items) {
            item.setTotalRow(tab.getRowCount());
            item.setTotalColumn(tab.getColumnCount());
            item.setHorizontalMargin(getScaledHorizontalMargin(tab));
            item.setVerticalMargin(getScaledVerticalMargin(tab));
            item.setHeightWidthRatio(tab.getHeightWidthRatio());
            item.setIndex(nextIndex++);
            addItemView(item);
        }
    }

    private void addItemView(GridItem item) {
        if (item == null
                || !item.isValid(gridLayout.getColumnCount(), gridLayout.getRowCount())) {
            return;
        }

        MixGridItemView itemView = new MixGridItemView(getContext());
        GridLayout.LayoutParams lp = createLayoutParams(item);
        itemView.bind(item, lp);
        itemView.setLayoutParams(lp);
        // Each cell gets its own listener, which reads the cell's bound item on every key event.
        itemView.setOnKeyListener(new KeyNavListener());
        gridLayout.addView(itemView);
    }

    private GridLayout.LayoutParams createLayoutParams(GridItem item) {
        GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
        int columnCount = item.getTotalColumn();
        float heightWidthRatio = item.getHeightWidthRatio();
        int containerWidth = DisplayUtils.getScreenSize().x;
        int horizontalMargin = item.getHorizontalMargin();
        int verticalMargin = item.getVerticalMargin();
        // The vertical margin also serves as the gap between columns. With a 1920-pixel screen, a
        // 120 margin, a 40 gap and 4 columns, each column is (1920 - 240 - 120) / 4 = 390 pixels
        // wide.
        int itemWidth = (containerWidth - horizontalMargin * 2 - (columnCount - 1) * verticalMargin) / columnCount;
        // A 390-pixel width with ratio 0.5625 gives a height of 219.
        int itemHeight = (int) (itemWidth * heightWidthRatio);
        int topMargin = (int) (100 * ScreenUtil.scale);
        int bottomMargin = (int) (80 * ScreenUtil.scale);
        // A spanning cell also absorbs the gaps it covers, so a 2-column span becomes 390 * 2 + 40
        // = 820 pixels wide.
        lp.width = itemWidth * item.getColumnSpec() + (item.getColumnSpec() - 1) * verticalMargin;
        lp.height = itemHeight * item.getRowSpec() + (item.getRowSpec() - 1) * verticalMargin;
        lp.columnSpec = GridLayout.spec(item.getColumn(), item.getColumnSpec());
        lp.rowSpec = GridLayout.spec(item.getRow(), item.getRowSpec());
        // Outer edges get the horizontal margin, or the fixed scaled 100 top and 80 bottom, while
        // inner edges get half the gap. In a row of four single cells this adds up to 120 + 4 *
        // 390 + 3 * 40 + 120 = 1920.
        lp.leftMargin = item.getColumn() == 0 ? horizontalMargin : verticalMargin / 2;
        lp.topMargin = item.getRow() == 0 ? topMargin : verticalMargin / 2;
        lp.rightMargin = item.getColumn() + item.getColumnSpec() == gridLayout.getColumnCount() ? horizontalMargin : verticalMargin / 2;
        lp.bottomMargin = item.getRow() + item.getRowSpec() == gridLayout.getRowCount() ? bottomMargin : verticalMargin / 2;
        return lp;
    }

    @Override
    public void setTabIndex(int index) {
        // Every cell whose stamped index equals index is asked for focus. If nothing matches,
        // focus stays where it is.
        int childCount = gridLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = gridLayout.getChildAt(i);
            if (view instanceof MixGridItemView
                    && ((MixGridItemView) view).getItemData().getIndex() == index) {
                view.requestFocus();
            }
        }
    }

    @Override
    public Tab getModuleData() {
        return tab;
    }

    // Moves focus from the end of a row to the start of the next row, and from the start of a row to the end of the previous one.
    private class KeyNavListener implements OnKeyListener {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean handled = false;
            if (v instanceof MixGridItemView) {
                GridItem item = ((MixGridItemView) v).getItemData();
                // A cell is at the right edge when its span ends at the grid's last column.
                if (item.getColumn() + item.getColumnSpec() == item.getTotalColumn()
                        && event.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    int row = item.getRow();
                    View nextRowFirstView = findNextRowView(row);
                    LogUtils.d("GridModuleView", "nextRowFirstView: " + nextRowFirstView);
                    if (nextRowFirstView != null) {
                        nextRowFirstView.requestFocus();
                        scrollViewToCenter(nextRowFirstView);
                    }
                    // Right at a row end is consumed even when no later row exists, which keeps
                    // focus on the cell. Left at a row start is consumed only when an earlier
                    // row's end cell is found.
                    handled = true;
                } else if (item.getColumn() == 0
                        && event.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    int row = item.getRow();
                    View previousRowLastView = findPreviousRowView(row);
                    LogUtils.d("GridModuleView", "previousRowLastView: " + previousRowLastView);
                    if (previousRowLastView != null) {
                        previousRowLastView.requestFocus();
                        scrollViewToCenter(previousRowLastView);
                        handled = true;
                    }
                }
            }
            return handled;
        }

    }

    /**
     * The next row is the smallest row number above row among the bound items, and the target is
     * that row's smallest column. For example, from row 0 with items at (2,1) and (2,3), it
     * returns the cell at (2,1). A target item that got no cell yields null.
     */
    private View findNextRowView(int row) {
        ArrayList<Integer> itemRows = new ArrayList<>();
        int size = items.size();
        for (int i = 0; i < size; i++) {
            GridItem item = items.get(i);
            if (item.getRow() > row) {
                itemRows.add(item.getRow());
            }
        }
        LogUtils.d("GridModuleView", "itemRows: " + itemRows);
        if (itemRows.isEmpty()) {
            return null;
        }

        int nextRow = Collections.min(itemRows);
        LogUtils.d("GridModuleView", "nextRow: " + nextRow);
        ArrayList<Integer> itemColumns = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            GridItem item = items.get(i);
            if (item.getRow() == nextRow) {
                itemColumns.add(item.getColumn());
            }
        }
        LogUtils.d("GridModuleView", "itemColumns: " + itemColumns);
        if (itemColumns.isEmpty()) {
            return null;
        }

        int firstColumn = Collections.min(itemColumns);
        LogUtils.d("GridModuleView", "firstColumn: " + firstColumn);
        for (int i = 0; i < gridLayout.getChildCount(); i++) {
            View view = gridLayout.getChildAt(i);
            if (view instanceof MixGridItemView) {
                GridItem item = ((MixGridItemView) view).getItemData();
                if (item.getRow() == nextRow && item.getColumn() == firstColumn) {
                    return view;
                }
            }
        }

        return null;
    }

    /**
     * The previous row is the largest row number below row. Unlike the forward search, the target
     * is the cell whose span reaches the last column, so a row that stops short of it yields null.
     */
    private View findPreviousRowView(int row) {
        ArrayList<Integer> itemRows = new ArrayList<>();
        int size = items.size();
        for (int i = 0; i < size; i++) {
            GridItem item = items.get(i);
            if (item.getRow() < row) {
                itemRows.add(item.getRow());
            }
        }
        LogUtils.d("GridModuleView", "itemRows: " + itemRows);
        if (itemRows.isEmpty()) {
            return null;
        }

        int previousRow = Collections.max(itemRows);
        LogUtils.d("GridModuleView", "previousRow: " + previousRow);
        for (int i = 0; i < gridLayout.getChildCount(); i++) {
            View view = gridLayout.getChildAt(i);
            if (view instanceof MixGridItemView) {
                GridItem item = ((MixGridItemView) view).getItemData();
                if (item.getRow() == previousRow
                        && item.getColumn() + item.getColumnSpec() == item.getTotalColumn()) {
                    return view;
                }
            }
        }
        return null;
    }

    // Scrolls the parent RecyclerView so the given view ends up vertically centered.
    private void scrollViewToCenter(View view) {
        if (view == null) {
            return;
        }

        int[] location = new int[2];
        view.getLocationInWindow(location);
        ViewParent parent = getParent();
        // Only a RecyclerView parent is scrolled; with any other parent, nothing moves.
        if (parent instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) parent;
            // Target top is rv top plus half its height, minus half the scaled view height. For
            // example, rv at 0 with height 1080 and a 300-high view at scale 1.1 gives 540 - 165 =
            // 375.
            int centerY = (int) (rv.getY() + rv.getHeight() / 2f - view.getHeight() * view.getScaleY() / 2);
            // The scroll covers the gap between the cell's window top and the target, and a cell
            // already at the target causes no scroll.
            if (location[1] != centerY) {
                rv.smoothScrollBy(0, location[1] - centerY);
            }
        }
    }

    public int getScaledHorizontalMargin(Tab tab) {
        int margin = tab.getHorizontalMargin();
        margin = margin == 0 ? (int) (120 * ScreenUtil.scale) : (int) (margin * ScreenUtil.scale);
        return margin;
    }

    public int getScaledVerticalMargin(Tab tab) {
        int margin = tab.getVerticalMargin();
        // A zero tab value falls back to 40 units, and this result sets both the column gap and
        // the row gap.
        return margin == 0 ? (int) (40 * ScreenUtil.scale) : (int) (margin * ScreenUtil.scale);
    }

}
