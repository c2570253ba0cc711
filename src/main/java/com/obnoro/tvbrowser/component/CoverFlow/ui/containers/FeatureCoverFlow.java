/*
 * Every adapter view becomes a child once, in setAdapter, and is placed by its distance around the
 * loop from position, the current index. onLayout sets each child's place, scale, turn and
 * visibility and stores a drawing order that getChildDrawingOrder hands to the framework.
 * drawChild paints each cover a second time, flipped and faded, as its reflection. Focus and
 * position follow each other both ways: focus entering the group goes to the current cover, and a
 * child that gains focus becomes current and triggers a new layout.
 */
package com.obnoro.tvbrowser.component.CoverFlow.ui.containers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

import java.util.Arrays;
import java.util.Comparator;

/**
 * A small endless cover flow: the adapter's views stand in a row around the current cover, which
 * sits in the middle, is drawn on top and is the one that takes focus. Covers further away are
 * smaller and turned away; when a cover gets focus it becomes the current one.
 */
public class FeatureCoverFlow extends ViewGroup {
    /**
     * Used only for its count in scrollToPosition; the views are taken once in setAdapter and
     * never recycled.
     */
    private Adapter adapter;
    /**
     * 0 after setAdapter; changed by scrollToPosition and by focus.
     */
    private int position;
    /**
     * When 0, the first child's measured width sets the slot width. This value spaces the slots
     * only and never resizes a child.
     */
    private int coverWidth;
    /**
     * Only raises the group's height; the larger of this and the tallest child is used.
     */
    private int coverHeight;
    /** Covers shown on each side of the current one. */
    private int radius = Integer.MAX_VALUE;
    /** Distance between cover centres, as a part of the cover width. */
    private float spacing = 1f;
    /** Degrees a cover is turned per step away from the middle. */
    private float rotationThreshold;
    /** The smallest scale of a cover away from the middle. */
    private float adjustPositionThreshold = 1f;
    /** Height of the mirror image under each cover, as a part of the cover height. */
    private float reflectionHeight;
    /**
     * Child indexes from farthest to current, rebuilt by each layout and empty until the first
     * one.
     */
    private int[] drawingOrder = new int[0];

    public FeatureCoverFlow(Context context) {
        this(context, null);
    }

    public FeatureCoverFlow(Context context, int visibleImages) {
        this(context, null);
        // For example, 5 gives 2 per side, five covers in all. 4 also gives 2, so an even count
        // shows one cover more than asked.
        radius = visibleImages / 2;
    }

    public FeatureCoverFlow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeatureCoverFlow(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public FeatureCoverFlow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Without this, getChildDrawingOrder is never consulted, and the current cover would not
        // be drawn last.
        setChildrenDrawingOrderEnabled(true);
        // The reflection is drawn below each child's bounds, and scaled or turned covers can reach
        // past them; clipping would cut both off.
        setClipChildren(false);
        // Children get focus before the group, which takes focus only when no cover can.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        // Old children are dropped and every adapter view is created here with no view to reuse,
        // so later changes in the adapter show only after setAdapter is called again.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i, null, this));
        }
        position = 0;
        requestLayout();
    }

    public void setCoverWidth(int coverWidth) {
        this.coverWidth = coverWidth;
        requestLayout();
    }

    public void setCoverHeight(int coverHeight) {
        this.coverHeight = coverHeight;
        requestLayout();
    }

    public void setRotationTreshold(float rotationThreshold) {
        // No relayout is requested, so the new angle appears at the next layout; the same holds
        // for the scale threshold below.
        this.rotationThreshold = rotationThreshold;
    }

    public void setAdjustPositionThreshold(float adjustPositionThreshold) {
        this.adjustPositionThreshold = adjustPositionThreshold;
    }

    public void setRadius(int radius) {
        this.radius = radius;
        requestLayout();
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;
        requestLayout();
    }

    public void setReflectionHeight(float reflectionHeight) {
        this.reflectionHeight = reflectionHeight;
        // A redraw is enough, because the reflection is painted in drawChild and not placed by
        // layout.
        invalidate();
    }

    /**
     * Makes the cover at index the current one.
     */
    public void scrollToPosition(int index) {
        // Out-of-range indexes and calls made before setAdapter are ignored.
        if (adapter != null && index >= 0 && index < adapter.getCount()) {
            position = index;
            requestLayout();
        }
    }

    /** Steps from the current cover to cover i, the shorter way round the loop. */
    private int distance(int i) {
        // Called only from code that works on existing children, so count is not 0 here.
        int count = getChildCount();
        // The double modulo keeps d in 0..count-1 even for negative differences. With 7 covers and
        // position 1, cover 6 gives 5.
        int d = ((i - position) % count + count) % count;
        // 5 is more than 3, so cover 6 is -2, two to the left. With an even count the opposite
        // cover, d equal to count/2, always goes to the right.
        return d > count / 2 ? d - count : d;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Covers take their own size; the cover size sets the slots they stand in.
        int tallest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            // UNSPECIFIED lets each cover report its own natural size.
            getChildAt(i).measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            tallest = Math.max(tallest, getChildAt(i).getMeasuredHeight());
        }
        // The width takes what the parent offers; the height is the larger of coverHeight and the
        // tallest cover, limited by the parent's spec.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(Math.max(coverHeight, tallest), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        // The slot is coverWidth, else the first child's measured width, else 0 when there are no
        // children.
        int slot = coverWidth > 0 ? coverWidth : (count > 0 ? getChildAt(0).getMeasuredWidth() : 0);
        Integer[] order = new Integer[count];
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int d = distance(i);
            // For example, width 1000, slot 200 and spacing 1.2 put a cover with d -2 at 500 - 480
            // = 20.
            int centerX = (r - l) / 2 + (int) (d * slot * spacing);
            int top = ((b - t) - child.getMeasuredHeight()) / 2;
            child.layout(centerX - child.getMeasuredWidth() / 2, top,
                    centerX + child.getMeasuredWidth() / 2, top + child.getMeasuredHeight());
            // For example, d 2 gives max(threshold, 0.8); with the default threshold of 1 every
            // cover stays at scale 1.
            float scale = Math.max(adjustPositionThreshold, 1f - 0.1f * Math.abs(d));
            child.setScaleX(scale);
            child.setScaleY(scale);
            // Covers on the left and right turn opposite ways: with threshold 15, d -1 gives 15
            // degrees and d 1 gives -15.
            child.setRotationY(-d * rotationThreshold);
            // INVISIBLE rather than GONE keeps hidden covers laid out in their places, ready to
            // appear when the current cover moves.
            child.setVisibility(Math.abs(d) <= radius ? VISIBLE : INVISIBLE);
            order[i] = i;
        }
        // The far covers are drawn first, the current one last.
        Arrays.sort(order, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer c) {
                // Sorts by descending absolute distance. Arrays.sort on objects is stable, so ties
                // such as -1 and 1 keep their index order.
                return Math.abs(distance(c)) - Math.abs(distance(a));
            }
        });
        drawingOrder = new int[count];
        for (int i = 0; i < count; i++) {
            drawingOrder[i] = order[i];
        }
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Falls back to the natural order when the child count has changed since the last layout,
        // so the stored array is never read past its end.
        return i < drawingOrder.length && drawingOrder.length == childCount ? drawingOrder[i] : i;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean more = super.drawChild(canvas, child, drawingTime);
        // For example, a 300 px cover with reflectionHeight 0.3 gets a 90 px reflection.
        int height = (int) (child.getHeight() * reflectionHeight);
        if (height > 0 && child.getVisibility() == VISIBLE) {
            int save = canvas.save();
            // Limits drawing to the band directly under the cover.
            canvas.clipRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + height);
            // Mirrors the canvas about the cover's bottom edge, so the second drawing lands upside
            // down in that band.
            canvas.scale(1f, -1f, 0, child.getBottom());
            // Alpha 60 out of 255 fades the copy. After the flip, the cover's own rect maps onto
            // the band below it.
            canvas.saveLayerAlpha(child.getLeft(), child.getTop(), child.getRight(), child.getBottom(), 60);
            more |= super.drawChild(canvas, child, drawingTime);
            // Restoring to the first saved count undoes the layer, the flip and the clip together.
            canvas.restoreToCount(save);
        }
        return more;
    }

    /**
     * Focus given to the cover flow goes to its current cover.
     */
    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // getChildAt returns null for an index out of range, and then the normal search runs.
        View current = getChildAt(position);
        if (current != null && current.requestFocus(direction, previouslyFocusedRect)) {
            return true;
        }
        // If the current cover cannot take focus, the normal search picks another cover, and
        // requestChildFocus then makes that one current.
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        // child is the direct child that holds focus, which may be a view inside a cover; its
        // index is the cover's index.
        int index = indexOfChild(child);
        // The check on position avoids a new layout each time focus moves within the current
        // cover.
        if (index >= 0 && index != position) {
            position = index;
            requestLayout();
        }
    }
}
