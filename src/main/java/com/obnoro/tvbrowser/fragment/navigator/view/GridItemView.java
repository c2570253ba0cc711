/*
 * Builds one grid cell as a FrameLayout. init stacks a picture filling the cell under a centered
 * title band at its bottom, then makes the cell focusable and registers the cell as its own click
 * and focus listener. Focus only scales the cell, without changing layout; a click passes the
 * item's action to ActionDispatcher with the hosting MainActivity.
 */
package com.obnoro.tvbrowser.fragment.navigator.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obnoro.tvbrowser.MainActivity;
import com.obnoro.tvbrowser.R;
import com.obnoro.tvbrowser.action.ActionDispatcher;
import com.obnoro.tvbrowser.bean.GridItem;
import com.obnoro.tvbrowser.util.ScreenUtil;

/**
 * One cell of a TabGridView: the item's picture (a plain placeholder until it loads) with its
 * title below. It grows to 1.1 on focus and dispatches the item's action on click.
 */
public class GridItemView extends FrameLayout implements View.OnClickListener, View.OnFocusChangeListener {
    private final GridItem gridItem;

    /**
     * Builds no children; init must be called once afterwards, and a second call would add a
     * second picture and title.
     */
    public GridItemView(Context context, GridItem gridItem) {
        super(context);
        this.gridItem = gridItem;
    }

    public void init() {
        SimpleDraweeView picture = new SimpleDraweeView(getContext());
        // The placeholder colour shows until the picture loads, and stays for items without a
        // picture.
        picture.getHierarchy().setPlaceholderImage(R.color.parentchild_item_placeholder);
        // An empty or null picture URL leaves the placeholder in place.
        if (!TextUtils.isEmpty(gridItem.getPic())) {
            picture.setImageURI(gridItem.getPic());
        }
        addView(picture, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        TextView title = new TextView(getContext());
        title.setText(gridItem.getTitle());
        title.setTextColor(getResources().getColor(R.color.parentchild_title_text));
        title.setBackgroundResource(R.color.parentchild_title_background);
        // The base size of 32 px is multiplied by ScreenUtil.scale; a scale of 1.5 gives 48 px.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32 * ScreenUtil.scale);
        title.setGravity(Gravity.CENTER);
        // Added after the picture, so the title draws over the picture's lower part.
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        setFocusable(true);
        // Focusable in touch mode too, so D-pad and touch focus both trigger the zoom.
        setFocusableInTouchMode(true);
        setOnClickListener(this);
        setOnFocusChangeListener(this);
    }

    public GridItem getGridItem() {
        return gridItem;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Scaling happens around the view's pivot without a new layout, so neighbouring cells do
        // not move, and the enlarged cell can overlap them.
        setScaleX(hasFocus ? 1.1f : 1f);
        setScaleY(hasFocus ? 1.1f : 1f);
    }

    @Override
    public void onClick(View v) {
        // Items without an action do nothing, as in the kid page's grid.
        if (gridItem.getActionItem() != null) {
            // The context must be a MainActivity, or this cast throws ClassCastException.
            ActionDispatcher.dispatch((MainActivity) getContext(), gridItem.getActionItem());
        }
    }
}
