/*
 * A focusable tile with a poster and a title, placed as a child of a horizontal RecyclerView row.
 * bind stores a GridItem and sizes the poster and the row margins by the item's type. It then
 * loads the image through Fresco, and first asks an HTTP endpoint for the real image URL when the
 * picture URL is not an image file. Focus changes swap the text color, the outline and the scale
 * animations; LOOP items also find the cover-flow stage and report focus to it through the shared
 * static listener. Click, DPAD center and Enter dispatch the item's action.
 */
package com.obnoro.tvbrowser.fragment.kid.view.unlimited;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.obnoro.tvbrowser.MainActivity;
import com.obnoro.tvbrowser.R;
import com.obnoro.tvbrowser.action.ActionDispatcher;
import com.obnoro.tvbrowser.bean.GridItem;
import com.obnoro.tvbrowser.fragment.kid.view.ItemView;
import com.obnoro.tvbrowser.fragment.kid.view.coverFlow.CoverFlowStage;
import com.obnoro.tvbrowser.util.ScreenUtil;
import com.quamerio.lib.android.util.HttpUtils;
import com.quamerio.lib.android.util.Logger;
import com.quamerio.lib.android.util.ThreadUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseItemView extends LinearLayout implements View.OnClickListener,View.OnFocusChangeListener,
        View.OnTouchListener, ItemView {

  private SimpleDraweeView poster;
  private TextView title;
  /**
   * Set by bind. The focus, click and row-position methods all read it, so bind must run before
   * any of them.
   */
  private GridItem item;
  /**
   * Static, so every tile shares it. A LOOP tile that gains focus points it at its cover-flow
   * stage, and later focus changes on any tile signal that same stage.
   */
  public static StageFocusListener stageListener;
  public interface StageFocusListener{
    void setStageFocused(boolean isFocused);
  }

  public BaseItemView(Context context) {
    this(context, null);
  }

  public BaseItemView(final Context context, @Nullable final AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public BaseItemView(final Context context, @Nullable final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);
    initView();
  }

  /**
   * Title margin and text size are scaled by ScreenUtil.scale; with scale 1.5 the margin is 30 px
   * and the text 48 px. Clipping is turned off so a poster that scales or jumps can draw past this
   * view's bounds.
   */
  private void initView() {
    setOrientation(LinearLayout.VERTICAL);
    setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    LayoutInflater.from(getContext()).inflate(R.layout.item_base_item_view, this, true);
    poster = (SimpleDraweeView) findViewById(R.id.sdv_poster);
    title = (TextView) findViewById(R.id.tv_title);
    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) title.getLayoutParams();
    params.topMargin = (int) (20 * ScreenUtil.scale);
    title.setLayoutParams(params);
    title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.scale * 32);
    setFocusableInTouchMode(true);
    setFocusable(true);
    setClickable(true);
    setClipToPadding(false);
    setClipChildren(false);
    setOnClickListener(this);
    setOnFocusChangeListener(this);
  }

  /**
   * Starts from a 230 x 230 poster with 40 top and bottom margins, all scaled, then overrides
   * these for the three known types; other types keep the default size and zero side margins. With
   * scale 1 and no horizontal margin set, a KID_HISTORY item at column 0 of a 5-column row gets
   * 120 px on the left. The item at column 4 with span 1 gets 120 px on the right.
   */
  public void bind(GridItem item) {
    this.item = item;
    RecyclerView.LayoutParams params =
        new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    params.topMargin = (int) (40 * ScreenUtil.scale);
    params.bottomMargin = (int) (40 * ScreenUtil.scale);
    LinearLayout.LayoutParams posterSize = new LinearLayout.LayoutParams((int) (230 * ScreenUtil.scale), (int) (230 * ScreenUtil.scale));
    String type = item.getType();
    int marginPx = getHorizontalMarginPx(item);
    // LOOP tiles are taller than wide and get only a left margin.
    if ("LOOP".equals(type)) {
      posterSize.width = (int) (155 * ScreenUtil.scale);
      posterSize.height = (int) (250 * ScreenUtil.scale);
      params.leftMargin =
          item.getColumn() == 0 ? marginPx : (int) (20 * ScreenUtil.scale);
    }
    if ("KID_HISTORY".equals(type)) {
      posterSize.width = (int) (200 * ScreenUtil.scale);
      posterSize.height = (int) (254 * ScreenUtil.scale);
      // Up navigation from a history tile targets the view with id base_item_image.
      setNextFocusUpId(R.id.base_item_image);
      params.leftMargin =
          item.getColumn() == 0 ? marginPx : (int) (47 * ScreenUtil.scale);
      params.rightMargin =
          item.getColumn() + item.getColumnSpec() == item.getTotalColumn() ? marginPx : 0;
    }
    // Unlike the other types, first and last here depend on both row and column, through
    // isFirstItem and isLastItem.
    if ("UNLIMITED_COLUMNS".equals(type)) {
      posterSize.width = (int) (233 * ScreenUtil.scale);
      posterSize.height = (int) (233 * ScreenUtil.scale);
      params.leftMargin = isFirstItem() ? marginPx
          : (int) (60 * ScreenUtil.scale);
      params.rightMargin = isLastItem() ? marginPx : 0;
    }
    // RecyclerView params, since the tile is laid out as a RecyclerView child.
    setLayoutParams(params);
    bindTitle(item);
    applyPosterLayout(item, posterSize);
  }

  /**
   * Writes the static field, so the new stage replaces whatever stage another tile set.
   */
  private void setStageListener(StageFocusListener listener) {
    this.stageListener=listener;
  }

  /**
   * Resizes the poster, rebuilds its rounded hierarchy and starts the loads. A non-image URL
   * starts the async JSON lookup and is also passed to Fresco below as it is; the lookup result
   * replaces the image later if the item still holds that URL. Resize options decode at the poster
   * size, and passing the old controller lets Fresco reuse it on rebind.
   */
  private void applyPosterLayout(final GridItem item, LinearLayout.LayoutParams posterSize) {
    ViewGroup.LayoutParams posterParams = poster.getLayoutParams();
    posterParams.width = posterSize.width;
    posterParams.height = posterSize.height;
    poster.setLayoutParams(posterParams);
    setCornerRadius(item.getBorderRadius());
    if (isNonImageUrl(item.getPic())) {
      fetchPosterUrl(item.getPic());
    }
    // An empty or null picture gets a fixed default URL written back into the item, so the check
    // below always passes after this line.
    if(TextUtils.isEmpty(item.getPic())) item.setPic("http://newcdn.example/84b276c947a85bb847c06b5f94cccfac.png");
    if (!TextUtils.isEmpty(item.getPic())) {
      ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(item.getPic()))
          .setResizeOptions(new ResizeOptions(posterSize.width, posterSize.height))
          .build();
      AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
          .setOldController(poster.getController())
          .setImageRequest(imageRequest)
          .build();
      poster.setController(controller);
    }
  }

  /**
   * True only for a non-empty URL that ends in none of the listed extensions. The check is case
   * sensitive, so a URL ending in .PNG counts as non-image.
   */
  private boolean isNonImageUrl(String url) {
    if (TextUtils.isEmpty(url)) return false;
    return !url.endsWith(".jpg") && !url.endsWith(".png") && !url.endsWith(".jepg");
  }

  /**
   * An empty or null title changes nothing, leaving the TextView's current text and visibility.
   */
  private void bindTitle(GridItem item) {
    if (!TextUtils.isEmpty(item.getTitle())) {
      title.setText(item.getTitle());
      title.setVisibility(VISIBLE);
    }
  }

  /**
   * BITMAP_ONLY rounds the decoded bitmap itself. The radius is used in pixels as given, while
   * getFocusBackground multiplies it by ScreenUtil.scale.
   */
  public void setCornerRadius(float cornerRadius){
    if(poster == null){
      Logger.error("BaseItemView","setCornerRadius: mPoster not init");
      return;
    }
    RoundingParams params = new RoundingParams();
    params.setCornersRadius(cornerRadius);
    params.setRoundingMethod(RoundingParams.RoundingMethod.BITMAP_ONLY);
    GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(getResources())
        .setRoundingParams(params).build();
    poster.setHierarchy(hierarchy);
  }

  // The URL does not point to an image directly; it returns JSON holding the real image URL.
  private void fetchPosterUrl(final String pictureUrl) {
    if (TextUtils.isEmpty(pictureUrl)) return;
    Request request = new Request.Builder()
        .url(pictureUrl)
        .build();
    // Runs off the UI thread. A failure is only logged, leaving whatever Fresco already loaded.
    HttpUtils.enqueue(request, new Callback() {
      @Override
      public void onFailure(Request request, IOException e) {
        Logger.debug("BaseItemView", "onFailure");
      }

      @Override
      public void onResponse(Response response) throws IOException {
        Logger.debug("BaseItemView", "onResponse");
        // Expects a body shaped like {"imgUrl":{"url":...}}. A parse error leaves picUrl null, and
        // then nothing changes.
        String json = response.body().string();
        String picUrl = null;
        try {
          picUrl = new JSONObject(json).getJSONObject("imgUrl").getString("url");
        } catch (JSONException e) {
          Logger.debug("BaseItemView", "JSONException:" + e.getMessage());
        }
        if (!TextUtils.isEmpty(picUrl)) {
          final String finalPicUrl = picUrl;
          // The poster may only be changed on the UI thread, so the result is posted there.
          ThreadUtils.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A view rebound to another item meanwhile keeps that item's poster.
				if (pictureUrl.equals(item.getPic())) poster.setImageURI(Uri.parse(finalPicUrl));
			}
		});
        }
      }
    });
  }
  /**
   * On gain, the title is highlighted and selected, and the poster gets the focus stroke inside a
   * scaled padding. LOOP tiles drop the stroke, jump, scale to 1.1 and mark the stage focused;
   * other tiles scale to 1.2 and clear stage focus. On loss, every tile restores color, padding,
   * background and scale, but only non-LOOP tiles clear stage focus.
   */
  @Override
  public void onFocusChange(View v, boolean gainFocus) {
	  Logger.debug("BaseItemView", "onFocusChange: " + gainFocus);
	  if (gainFocus) {
		  title.setTextColor(getResources().getColor(R.color.highlight_white_txt_color));
          poster.setBackgroundDrawable(getFocusBackground());
          // With scale 1.5 the padding is 6 px, which leaves room between the image and the 3 px
          // stroke drawn by getFocusBackground.
          final int FOCUS_PADDING = (int) (4 * ScreenUtil.scale);
          poster.setPadding(FOCUS_PADDING,FOCUS_PADDING,FOCUS_PADDING,FOCUS_PADDING);
          if("LOOP".equals(item.getType())){

              // Needs a view with id layout_stage in the same window whose parent is a
              // CoverFlowStage; otherwise the cast throws.
              setStageListener((CoverFlowStage) (getRootView().findViewById(R.id.layout_stage)).getParent());
              Logger.debug("BaseItemView","onFocusChange: "+item.getTitle());
              poster.setBackgroundResource(R.color.transparent);
              jumpAnimation(poster);
              showStageFocus();
              enlargeAnimation();
          }else {
              animateScale(1.2f);
              removeStageFocus();
          }
          title.setSelected(true);
      } else {
          title.setTextColor(getResources().getColor(R.color.white_txt_color));
          poster.setPadding(0,0,0,0);
          poster.setBackgroundResource(R.color.transparent);
          resetScaleAnimation();
          title.setSelected(false);
          if(!"LOOP".equals(item.getType()))
          removeStageFocus();
      }
  }
  /**
   * Only logs until some LOOP tile has set the shared listener.
   */
  public void removeStageFocus(){
      Logger.debug("BaseItemView", "removeStageFocus: ");
      if(stageListener==null){
          Logger.debug("BaseItemView", "removeStageFocus:  null");
      }else{
          stageListener.setStageFocused(false);
      }
  }
  public void showStageFocus(){
	  Logger.debug("BaseItemView", "showStageFocus: ");
	  if(stageListener==null){
          Logger.debug("BaseItemView", "showStageFocus: null");
      }else{
          stageListener.setStageFocused(true);
      }
  }

  /**
   * A rounded rectangle with only a cyan stroke and no fill. With radius 10 and scale 1.5, the
   * corners are 15 px and the stroke is 3 px.
   */
  @NonNull public GradientDrawable getFocusBackground() {
    final int FOCUSED_RECT_STROKE_WIDTH = (int) (2 * ScreenUtil.scale);
    int cornerRadius = (int) (item.getBorderRadius() * ScreenUtil.scale);
    int focusColor = Color.parseColor("#00ffff");
    GradientDrawable drawable = new GradientDrawable();
    drawable.setCornerRadius(cornerRadius);
    drawable.setStroke(FOCUSED_RECT_STROKE_WIDTH, focusColor);
    return drawable;
  }
  /**
   * Over one second the view rises 80 px, drops to 50 px below its rest position, then returns,
   * while turning 36 degrees around Y and back. These values are raw pixels and degrees and are
   * not scaled.
   */
  private void jumpAnimation(View view) {
	  Logger.debug("BaseItemView", "jumpAnima: ");
      ObjectAnimator toTop = ObjectAnimator.ofFloat(view, "translationY", 0, -80, 50, 0);
      ObjectAnimator rotateY = ObjectAnimator.ofFloat(view, "rotationY", 0, 36, 0);
      toTop.setInterpolator(new DecelerateInterpolator());
      AnimatorSet animatorSet = new AnimatorSet();
      animatorSet.play(toTop).with(rotateY);
      animatorSet.setDuration(1000);
      animatorSet.start();
  }
  /**
   * Scales the whole tile from a fixed start of 1 to the given factor in 150 ms, so a tile already
   * scaled first snaps back to 1.
   */
  private void animateScale(float scale) {
    ObjectAnimator animatorX = ObjectAnimator.ofFloat(this, "scaleX", 1, scale);
    ObjectAnimator animatorY = ObjectAnimator.ofFloat(this, "scaleY", 1, scale);
    AnimatorSet as = new AnimatorSet();
    as.setInterpolator(new DecelerateInterpolator());
    as.playTogether(animatorX, animatorY);
    as.setDuration(150);
    as.start();
  }

  /**
   * Same as animateScale with 1.1.
   */
  private void enlargeAnimation() {
      ObjectAnimator animatorX = ObjectAnimator.ofFloat(this, "scaleX", 1, 1.1f);
      ObjectAnimator animatorY = ObjectAnimator.ofFloat(this, "scaleY", 1, 1.1f);
      AnimatorSet as = new AnimatorSet();
      as.setInterpolator(new DecelerateInterpolator());
      as.playTogether(animatorX, animatorY);
      as.setDuration(150);
      as.start();
  }
  /**
   * Animates from the current scale back to 1, so it undoes either 1.1 or 1.2.
   */
  private void resetScaleAnimation() {
      ObjectAnimator animatorX = ObjectAnimator.ofFloat(this, "scaleX", 1);
      ObjectAnimator animatorY = ObjectAnimator.ofFloat(this, "scaleY", 1);
      AnimatorSet as = new AnimatorSet();
      as.setInterpolator(new AccelerateDecelerateInterpolator());
      as.playTogether(animatorX, animatorY);
      as.setDuration(150);
      as.start();
  }
  /**
   * Acts only when the item has an action and the main activity reference exists. After dispatch
   * the stage is told it is no longer focused.
   */
  @Override
  public void onClick(View view) {
	  if(item.getActionItem()!=null&&MainActivity.getActivityRef()!=null){
		      Logger.debug("BaseItemView","Click: "+item.getActionItem());
		      ActionDispatcher.dispatch((MainActivity)MainActivity.getActivityRef().get(), item.getActionItem());
		      removeStageFocus();
	  }
  }

  /**
   * Turns a finger lift into a click, but returns false so the rest of the touch handling still
   * runs.
   */
  @Override
  public boolean onTouch(View v, MotionEvent event) {
	  Logger.debug("BaseItemView", "onTouch: " + event);
      if (event.getAction() == MotionEvent.ACTION_UP) {
          v.performClick();
      }
      return false;
  }

  /**
   * DPAD center and Enter are consumed here and call onClick directly; every other key goes to
   * LinearLayout.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
      Logger.debug("BaseItemView", "onKeyDown: " + keyCode);
      if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
          onClick(this);
          return  true;
      }
      return super.onKeyDown(keyCode, event);
  }

  /**
   * Only the tile at row 0, column 0 counts.
   */
  @Override
  public boolean isFirstItem() {
    return item.getRow() == 0 && item.getColumn() == 0;
  }

  /**
   * Both spans must reach the totals. With 4 columns and 1 row, the tile at column 3, row 0, with
   * both spans 1, qualifies.
   */
  @Override
  public boolean isLastItem() {
    return item.getColumn() + item.getColumnSpec() == item.getTotalColumn()
        && item.getRow() + item.getRowSpec() == item.getTotalRow();
  }

  @Override
  public View getBelongModuleLastItemView() {
    ViewParent parent = getParent();
    View childView = null;
    // Only a RecyclerView parent is searched; a detached tile has no parent and gets null.
    if (parent instanceof RecyclerView) {
      String type = item.getType();
      if("KID_HISTORY".equals(type)){
        // The adapter's last position. The result is null when that position is not laid out.
        int itemCount = ((RecyclerView) parent).getLayoutManager().getItemCount();
        childView = ((RecyclerView) parent).getLayoutManager().findViewByPosition(itemCount - 1);
      }
      
      // For UNLIMITED_COLUMNS this returns the last visible item's view. Other types, or a parent
      // that is not a RecyclerView, give null.
      if("UNLIMITED_COLUMNS".equals(type)){
        RecyclerView.LayoutManager layoutManager = ((RecyclerView) parent).getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
          int targetViewIndex = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
          childView = layoutManager.findViewByPosition(targetViewIndex);
        }
      }
    }
    return childView;
  }

  @Override
  public View getBelongModuleFirstItemView() {
    ViewParent parent = getParent();
    View childView = null;
    if (parent instanceof RecyclerView) {
      ((RecyclerView) parent).getLayoutManager().scrollToPosition(0);
      childView = ((RecyclerView) parent).getLayoutManager().findViewByPosition(0);
    }
    return childView;
  }

  @Override
  public GridItem getItemData() {
    return item;
  }

  /**
   * A margin of 0 means unset and falls back to 120. With scale 1.5, 0 gives 180 px and 40 gives
   * 60 px.
   */
  public int getHorizontalMarginPx(GridItem item) {
    int horizontalMarginDp = item.getHorizontalMargin();
    return (int) (horizontalMarginDp == 0 ? 120 * ScreenUtil.scale : horizontalMarginDp * ScreenUtil.scale);
  }
}
