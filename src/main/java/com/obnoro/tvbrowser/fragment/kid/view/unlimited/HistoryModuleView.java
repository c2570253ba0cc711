/*
 * A titled module that shows a Tab's grid items as one horizontal RecyclerView of tiles. bind
 * copies the tab's layout attributes onto every item. For KID_HISTORY tabs it then overwrites the
 * items after the first with the kid play-history records from PlayHistoryStore, shows the title
 * and gives the list to a GridItemAdapter. Focus that reaches the module is passed on to its
 * RecyclerView. setTabIndex scrolls to a position and focuses that tile once layout has had a
 * chance to run.
 */
package com.obnoro.tvbrowser.fragment.kid.view.unlimited;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnoro.tvbrowser.R;
import com.obnoro.tvbrowser.action.ActionItem;
import com.obnoro.tvbrowser.bean.GridItem;
import com.obnoro.tvbrowser.bean.Tab;
import com.obnoro.tvbrowser.db.PlayHistoryStore;
import com.obnoro.tvbrowser.fragment.kid.view.ModuleView;
import com.obnoro.tvbrowser.fragment.kid.view.adapter.GridItemAdapter;
import com.obnoro.tvbrowser.fragment.playhistory.bean.PlayRecordHistoryItem;
import com.obnoro.tvbrowser.util.HistoryUrlUtil;
import com.obnoro.tvbrowser.util.ScreenUtil;
import com.quamerio.lib.android.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class HistoryModuleView extends LinearLayout implements ModuleView{
  private TextView titleView;
  private RecyclerView recyclerView;
  /**
   * Stored by bind even when the item list is empty, so getModuleData still returns it.
   */
  private Tab tab;
  public HistoryModuleView(Context context) {
    this(context, null);
  }

  public HistoryModuleView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs,  0);
  }

  public HistoryModuleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
  }

  private void initView(){
    setOrientation(LinearLayout.VERTICAL);
    setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    LayoutInflater.from(getContext()).inflate(R.layout.layout_list_module_view, this, true);
    titleView = (TextView) findViewById(R.id.tv_module_title);
    recyclerView = (RecyclerView) findViewById(R.id.recycler_module_content);
    titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.scale * 56);
    // Forwards focus so the RecyclerView, not this container, picks the tile.
    setOnFocusChangeListener(new OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        Log.d("HistoryModuleView", "onFocusChange: " + hasFocus);
        if(hasFocus){
          recyclerView.requestFocus();
        }
      }
    });
  }

  /**
   * A null tab or an empty list leaves the view unchanged. The item list is edited in place, so
   * the tab's own list is reordered and rewritten.
   */
  public void bind(Tab tab) {
    if (tab == null){
      return;
    }
    this.tab = tab;
    ArrayList<GridItem> itemList = tab.getItemList();
    if(itemList == null|| itemList.size()<1){
      return;
    }
    fillHistory(tab, itemList);
    bindTitle(tab);
    setupList(itemList);
  }

  private void fillHistory(Tab tab, ArrayList<GridItem> itemList) {
    // Sets each item's type and index before the history pass; the pass itself reorders by
    // position.
    applyTabAttributes(tab, itemList);
    if("KID_HISTORY".equals(tab.getType())){
      List<PlayRecordHistoryItem> playHistoryList = PlayHistoryStore.query("kid", 0, itemList.size());
      //  if playHistoryList is null then use default history data
      if(playHistoryList ==null || playHistoryList.isEmpty()){
        Logger.info("HistoryModuleView", "resetGridItems:  kid play history is null");
        return;
      }

      // Slot 0 is never filled, so at most size - 1 records are used. With 6 items and 8 records,
      // 5 are used; with 6 items and 3 records, 3 are used.
      int historyCount = playHistoryList.size() >= itemList.size() -1  ? itemList.size() -1 : playHistoryList.size();
      for (int i = 0; i < historyCount; i++) {
        PlayRecordHistoryItem historyItem = playHistoryList.get(i);
        // Searches the slots not yet filled, i + 1 and up, for an item whose action URL contains the
        // record's video id. The match is filled from the record and moved to slot i + 1. With no
        // match, the last item is filled and moved there instead, keeping the list size.
        for (int j = i + 1; j < itemList.size(); j++) {
          GridItem gridItem = itemList.get(j);
          // Each item must have an action item with a non-null URL.
          if(!gridItem.getActionItem().getUrl().contains(historyItem.getVideoId())){
            if(j == itemList.size() -1){
              bindHistoryItem(historyItem, gridItem);
              // Adding at i + 1 and then removing the final entry moves the last item to i + 1 and
              // shifts the others right by one.
              itemList.add(i + 1, gridItem);
              itemList.remove(itemList.size() - 1);
            }
            continue;
          }
          bindHistoryItem(historyItem, gridItem);
          if(i + 1 != j){
            // After inserting at i + 1, the match's old index has grown by one, hence remove(j +
            // 1).
            itemList.add(i + 1, gridItem);
            itemList.remove(j + 1);
          }
          break;
        }
      }
    }
    // Runs again because the moves changed positions, so index and column now match each item's
    // new place.
    applyTabAttributes(tab, itemList);
  }

  // fill one grid item from a play history record
  private void bindHistoryItem(PlayRecordHistoryItem historyItem, GridItem gridItem) {
    String logo = HistoryUrlUtil.getLogoUrl("kid", historyItem.getVideoId());
    Logger.info("HistoryModuleView", "resetGridItems: " +logo);
    gridItem.setPic(logo);
    gridItem.setTitle(historyItem.getTitle());
    // The action becomes a PLAY_HISTORY play of the record's site and video, tagged with the
    // source playhistory.
    String url = HistoryUrlUtil.getPlayUrl(historyItem.getSite(), historyItem.getVideoId());
    ActionItem actionItem = ActionItem.create(ActionItem.ActionType.PLAY_HISTORY,url);
    actionItem.setSource("playhistory");
    gridItem.setActionItem(actionItem);
  }

  /**
   * Column equals index for every item, so all items sit in one row, whatever rowCount holds.
   */
  private void applyTabAttributes(Tab tab, ArrayList<GridItem> itemList) {
    for (int i = 0; i < itemList.size(); i++) {
      itemList.get(i).setType(tab.getType());
      itemList.get(i).setBaseWidth(tab.getBaseWidth());
      itemList.get(i).setBaseHeight(tab.getBaseHeight());
      itemList.get(i).setHorizontalMargin(tab.getHorizontalMargin());
      itemList.get(i).setTotalRow(tab.getRowCount());
      itemList.get(i).setTotalColumn(tab.getColumnCount());
      itemList.get(i).setIndex(i);
      itemList.get(i).setColumn(i);
    }
  }
  /**
   * The title shows only when the tab asks for it and it is non-empty. Its side margins use the
   * same fallback as the tiles, so it lines up with the first tile.
   */
  private void bindTitle(Tab tab) {
    if (tab.isShowTitle()&&!TextUtils.isEmpty(tab.getTitle())) {
      LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleView.getLayoutParams();
      params.leftMargin = getTitleMarginPx(tab);
      params.rightMargin = getTitleMarginPx(tab);
      params.bottomMargin = (int) (20 * ScreenUtil.scale);
      titleView.setLayoutParams(params);

      titleView.setText(tab.getTitle());
      titleView.setVisibility(VISIBLE);
    }
  }

  /**
   * Each call creates a new adapter and a new horizontal LinearLayoutManager.
   */
  public void setupList(ArrayList<GridItem> itemList) {
    GridItemAdapter adapter = new GridItemAdapter(getContext());
    adapter.setItems(itemList);
    final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(adapter);
  }

  /**
   * Same rule as BaseItemView.getHorizontalMarginPx: 0 means 120, and the result is scaled.
   */
  public int getTitleMarginPx(Tab tab) {
    int horizontalMarginDp = tab.getHorizontalMargin();
    return (int) (horizontalMarginDp == 0 ? 120 * ScreenUtil.scale : horizontalMarginDp * ScreenUtil.scale);
  }

  @Override
  public void setTabIndex(final int tabIndex) {
    final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
    layoutManager.scrollToPosition(tabIndex);
    recyclerView.post(new Runnable() {
      @Override
      public void run() {
        View v = layoutManager.findViewByPosition(tabIndex);
        Logger.debug("HistoryModuleView", "find child: " + v);
        if(v instanceof BaseItemView){
          v.requestFocus();
        }
      }
    });
  }

  @Override
  public Tab getModuleData() {
    return tab;
  }
}
