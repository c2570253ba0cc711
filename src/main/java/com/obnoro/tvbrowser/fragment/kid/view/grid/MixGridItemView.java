/*
 * A focusable grid cell that shows an image above a title, sized from the grid layout params it is
 * bound with. For download-type actions, binding first replaces the item's title, picture and
 * action with one recommended download entry, chosen by whether that entry's app is installed. On
 * focus change, the cell switches the image border and title color and scales itself to 1.2 and
 * back over 200 ms. Clicks dispatch the item's action through the main activity. The ItemView
 * methods find the first and last cells of the same module by their row and column positions
 * within the parent GridLayout.
 */
package com.obnoro.tvbrowser.fragment.kid.view.grid;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.obnoro.tvbrowser.MainActivity;
import com.obnoro.tvbrowser.R;
import com.obnoro.tvbrowser.action.ActionDispatcher;
import com.obnoro.tvbrowser.action.ActionItem;
import com.obnoro.tvbrowser.action.ActionItem.ActionType;
import com.obnoro.tvbrowser.bean.DownloadItem;
import com.obnoro.tvbrowser.bean.GridItem;
import com.obnoro.tvbrowser.fragment.kid.view.ItemView;
import com.obnoro.tvbrowser.util.ScreenUtil;
import com.quamerio.lib.android.util.AppUtil;
import com.quamerio.lib.android.util.LogUtil;

import java.util.List;

public class MixGridItemView extends LinearLayout implements View.OnClickListener, View.OnFocusChangeListener, View.OnTouchListener, ItemView {

    private SimpleDraweeView image;
    private TextView title;
    private GridItem item;
    /**
     * Created lazily by getFocusedBackground and then reused for every focus change of this view.
     */
    private GradientDrawable focusBackground;

    public MixGridItemView(Context context) {
        this(context, null);
    }

    public MixGridItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MixGridItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflates the child layout into this view and scales the title's top margin and text size by
     * ScreenUtil.scale. For example, at a scale of 1.5 the margin is 30 px and the text is 48 px.
     */
    private void initView() {
        setOrientation(VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(getContext()).inflate(R.layout.item_grid_item_view, this, true);
        image = (SimpleDraweeView) findViewById(R.id.img_grid);
        title = (TextView) findViewById(R.id.tv_grid_title);

        LayoutParams titleLayoutParams = (LayoutParams) title.getLayoutParams();
        titleLayoutParams.topMargin = (int) (20 * ScreenUtil.scale);
        title.setLayoutParams(titleLayoutParams);

        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32 * ScreenUtil.scale);

        // Making the cell focusable lets D-pad navigation reach it and trigger onFocusChange.
        setFocusableInTouchMode(true);
        setFocusable(true);
        setClickable(true);
        setClipToPadding(false); // 绘制不受内边距限制
        setClipChildren(false); // 子控件超出父控件的范围后，子控件不会被裁剪，即小格子放大时，不会被截取
        setOnClickListener(this);
        setOnFocusChangeListener(this);
    }


    /**
     * Keeps the given item and may change it in place. Download entries are resolved before
     * binding because updateDownloadItems rewrites the title and picture that bindTitle and
     * loadImage read.
     */
    public void bind(GridItem itemData, GridLayout.LayoutParams params) {
        this.item = itemData;

        // 下载推荐需要更新Title和Pic(GridItem)
        updateDownloadItems();

        bindTitle(itemData, params);
        loadImage(itemData, params);
    }

    private void loadImage(GridItem itemData, GridLayout.LayoutParams params) {
        // The image takes the exact cell width and height from the grid params.
        ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
        layoutParams.width = params.width;
        layoutParams.height = params.height;
        image.setLayoutParams(layoutParams);

        // With an empty picture URL no request is made, and the image keeps whatever controller it
        // already had.
        if (!TextUtils.isEmpty(itemData.getPic())) {
            Uri uri = Uri.parse(itemData.getPic());
            // Asks Fresco to decode the picture resized to the cell size instead of at its full
            // size.
            ImageRequest imageRequest = ImageRequestBuilder
                    .newBuilderWithSource(uri)
                    .setResizeOptions(new ResizeOptions(params.width, params.height))
                    .build();

            PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
            // Passing the current controller as the old one lets Fresco reuse it instead of
            // creating a new one.
            AbstractDraweeController controller = controllerBuilder
                    .setOldController(image.getController())
                    .setImageRequest(imageRequest)
                    .build();

            image.setController(controller);
        }
    }

    private void bindTitle(GridItem itemData, GridLayout.LayoutParams params) {
        // An empty title leaves the TextView's text and visibility unchanged; a shown title is
        // capped at the cell width.
        if (!TextUtils.isEmpty(itemData.getTitle())) {
            title.setText(itemData.getTitle());
            title.setMaxWidth(params.width);
            title.setVisibility(VISIBLE);
        }
    }

    /**
     * 更新下载推荐的GridItem(标题和图片)
     */
    private void updateDownloadItems() {
        // Walks the download entries in order and applies the first usable one: the first whose
        // app is not installed, or the first installed one marked fixed. If the loop reaches the
        // last entry and it is installed and not fixed, entry 0 is applied instead. A null entry,
        // an empty package name, or an entry without a picture or URL ends the search with nothing
        // applied. For example, A (installed, not fixed) then B (not installed) applies B, while A
        // and B both installed and not fixed applies A.
        if (item != null) {
            ActionItem actionItem = item.getActionItem();
            if (actionItem != null) {
                ActionType type = actionItem.getActionType();

                if (type != null
                        && (type == ActionType.DOWNLOAD_APP || type == ActionType.DOWNLOAD_TIP)) {
                    List<DownloadItem> downloadItems = actionItem.getDownloadItems();
                    if (downloadItems != null && !downloadItems.isEmpty()) {
                        for (int i = 0; i < downloadItems.size(); i++) {
                            DownloadItem downloadItem = downloadItems.get(i);
                            if (downloadItem == null) {
                                return;
                            }

                            String itemPackageName = downloadItem.getmItemPackageName();
                            if (TextUtils.isEmpty(itemPackageName)) {
                                return;
                            }

                            String itemPic = downloadItem.getmItemPic();
                            if (!TextUtils.isEmpty(itemPic) && !TextUtils.isEmpty(downloadItem.getmItemUrl())) {
                                String itemTitle = downloadItem.getmItemTitle();
                                if (!AppUtil.isAppInstalled(itemPackageName)) {
                                    applyDownloadItem(type, downloadItem, itemPic, itemTitle);
                                    break;
                                } else {
                                    if (downloadItem.ismItemIsFixed()) {
                                        applyDownloadItem(type, downloadItem, itemPic, itemTitle);
                                        break;
                                    } else {
                                        // Reached only when this last entry is installed and not
                                        // fixed. Every earlier entry was skipped for the same
                                        // reason, because any other outcome ends the loop.
                                        if (downloadItems.size() - 1 == i) {
                                            // 所有推荐应用均已安装, 取第一项
                                            DownloadItem defaultDownloadItem = downloadItems.get(0);
                                            applyDownloadItem(type, defaultDownloadItem, defaultDownloadItem.getmItemPic(), defaultDownloadItem.getmItemTitle());
                                        }
                                    }
                                }
                            } else {
                                return;
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Overwrites the bound item's title and picture and rebuilds its action from the entry.
     * DOWNLOAD_APP uses the one-argument factory, and any other type passes DOWNLOAD_TIP
     * explicitly.
     */
    private void applyDownloadItem(ActionType type, DownloadItem downloadItem, String itemPic,
                                   String itemTitle) {
        item.setTitle(itemTitle);
        item.setPic(itemPic);
        if (type == ActionType.DOWNLOAD_APP) {
            item.setActionItem(ActionItem.fromDownloadItem(downloadItem));
        } else {
            item.setActionItem(ActionItem.fromDownloadItem(downloadItem, ActionType.DOWNLOAD_TIP));
        }
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Runs on every focus change so the cell is drawn above its siblings. Together with
        // setClipChildren(false), this lets the scaled-up cell overlap its neighbours.
        bringToFront();
        if (hasFocus) {
            // Insets the image so the border drawable shows around it; at scale 1 the inset is 4
            // px on each side.
            int padding = (int) (4 * ScreenUtil.scale);
            image.setPadding(padding, padding, padding, padding);
            image.setBackgroundDrawable(getFocusedBackground());
            title.setTextColor(getResources().getColor(R.color.highlight_white_txt_color));
            title.setSelected(true);
            animateScaleUp();
        } else {
            image.setPadding(0, 0, 0, 0);
            image.setBackgroundDrawable(getFocusedBackground());
            image.setBackgroundColor(getResources().getColor(R.color.transparent));
            title.setTextColor(getResources().getColor(R.color.white_txt_color));
            title.setSelected(false);
            animateScaleDown();
        }
    }

    /**
     * Scales both axes together from 1 to 1.2 over 200 ms. Because the start value is fixed at 1,
     * a cell refocused while shrinking jumps back to 1 first.
     */
    private void animateScaleUp() {
        ObjectAnimator scaleUpX = ObjectAnimator.ofFloat(this, "scaleX", 1f,

                1.2f);
        ObjectAnimator scaleUpY = ObjectAnimator.ofFloat(this, "scaleY", 1f, 1.2f);
        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.playTogether(scaleUpX, scaleUpY);
        set.setDuration(200);
        set.start();
    }

    private void animateScaleDown() {
        // With only an end value given, the animator starts from the current scale, so a cell that
        // loses focus mid-grow shrinks smoothly from wherever it was.
        ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(this, "scaleX", 1f);
        ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(this, "scaleY", 1f);
        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.playTogether(scaleDownX, scaleDownY);
        set.setDuration(200);
        set.start();
    }

    @Override
    public void onClick(View v) {
        // Does nothing when the item has no action or when MainActivity's static reference holder
        // is null.
        if (item.getActionItem() != null && MainActivity.getActivityRef() != null) {
            LogUtil.log("MixGridItemView", "Click: " + item.getActionItem());
            ActionDispatcher.dispatch((MainActivity) MainActivity.getActivityRef().get(), item.getActionItem());
        }
    }

    /**
     * Turns each touch release into a click and returns false, so the event is not marked
     * consumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            v.performClick();
        }
        return false;
    }

    @Override
    public boolean isFirstItem() {
        // The cell at row 0, column 0 counts as the module's first cell.
        return item.getRow() == 0 && item.getColumn() == 0;
    }

    @Override
    public boolean isLastItem() {
        // The last cell is the one whose row span and column span both end at the totals. For
        // example, with 2 rows and 3 columns, a 1x1 cell at row 1, column 2 qualifies.
        return (item.getRow() + item.getRowSpec() == item.getTotalRow())
                && (item.getColumn() + item.getColumnSpec() == item.getTotalColumn());
    }

    @Override
    public View getBelongModuleLastItemView() {
        // Scans the parent GridLayout's children in order and returns the first MixGridItemView
        // that passes the same last-cell test as isLastItem. Returns null if the parent is not a
        // GridLayout or no child matches.
        View lastItemView = null;

        ViewParent parent = getParent();
        if (parent instanceof GridLayout) {
            GridLayout grid = (GridLayout) parent;
            for (int i = 0; i < grid.getChildCount(); i++) {
                View child = grid.getChildAt(i);
                if (child instanceof MixGridItemView) {
                    MixGridItemView itemView = (MixGridItemView) child;
                    GridItem itemData = itemView.getItemData();
                    if ((itemData.getRow() + itemData.getRowSpec() == itemData.getTotalRow())
                            && (itemData.getColumn() + itemData.getColumnSpec() == itemData.getTotalColumn())) {

                        lastItemView = child;
                        break;
                    }
                }
            }
        }

        return lastItemView;
    }

    @Override
    public View getBelongModuleFirstItemView() {
        // Scans the parent GridLayout's children in order and returns the first MixGridItemView at
        // row 0, column 0. Returns null if the parent is not a GridLayout or no child matches.
        View firstItemView = null;

        ViewParent parent = getParent();
        if (parent instanceof GridLayout) {
            GridLayout grid = (GridLayout) parent;
            for (int i = 0; i < grid.getChildCount(); i++) {
                View child = grid.getChildAt(i);
                if (child instanceof MixGridItemView) {
                    MixGridItemView itemView = (MixGridItemView) child;
                    GridItem itemData = itemView.getItemData();
                    if (itemData.getRow() == 0 && itemData.getColumn() == 0) {
                        firstItemView = child;
                        break;
                    }
                }
            }
        }

        return firstItemView;
    }

    @Override
    public GridItem getItemData() {
        return item;
    }

    /**
     * Builds a stroked rounded rectangle once and returns the same instance after that. At scale 1
     * it has a 2 px stroke and a 4 px corner radius.
     */
    public GradientDrawable getFocusedBackground() {
        if (focusBackground == null) {
            focusBackground = new GradientDrawable();
            focusBackground.setStroke((int) (2 * ScreenUtil.scale), getResources().getColor(R.color.blue_poster_border));
            focusBackground.setCornerRadius(4 * ScreenUtil.scale);
        }
        return focusBackground;
    }
}
