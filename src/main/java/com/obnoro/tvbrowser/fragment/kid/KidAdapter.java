/*
 * Turns a list of Tab objects into RecyclerView rows and picks each row's view class from the
 * tab's type string. getItemViewType maps the type to a number from 1 to 4, or to the base class
 * default of 0. onCreateViewHolder builds the matching CoverFlowStage, HistoryModuleView or
 * GridModuleView and wraps it in a holder. onBindViewHolder then passes the tab at that position
 * to the holder's view. setTabs only swaps the list, so the caller has to notify the adapter
 * afterwards.
 */
package com.obnoro.tvbrowser.fragment.kid;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.obnoro.tvbrowser.bean.Tab;
import com.obnoro.tvbrowser.fragment.kid.view.coverFlow.CoverFlowStage;
import com.obnoro.tvbrowser.fragment.kid.view.grid.GridModuleView;
import com.obnoro.tvbrowser.fragment.kid.view.unlimited.HistoryModuleView;
import com.quamerio.lib.android.util.LogUtil;

import java.util.List;

public class KidAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Keeps the caller's list without copying it. It is null until setTabs runs, and getItemCount
     * reports that as zero rows, so no bind or type lookup reads it then.
     */
    private List<Tab> tabs;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // The numbers mirror getItemViewType: LOOP is 1 and gets a cover flow, KID_HISTORY (2) and
        // UNLIMITED_COLUMNS (4) both get a HistoryModuleView, and LIMITED_COLUMNS (3) gets a grid.
        switch (viewType) {
            case 1:
                CoverFlowStage coverFlowStage = new CoverFlowStage(parent.getContext());
                holder = new CoverViewHolder(coverFlowStage, parent.getContext());
                break;
            case 2:
                HistoryModuleView historyModuleView = new HistoryModuleView(parent.getContext());
                holder = new UnlimitedViewHolder(historyModuleView, parent.getContext());
                break;
            case 3:
                GridModuleView gridModuleView = new GridModuleView(parent.getContext());
                holder = new KidViewHolder(gridModuleView);
                break;
            case 4:
                HistoryModuleView unlimitedModuleView = new HistoryModuleView(parent.getContext());
                holder = new UnlimitedViewHolder(unlimitedModuleView, parent.getContext());
                break;
            // Reached with 0, which getItemViewType returns through the base class for an empty or
            // unrecognised tab type, so those tabs render as a grid.
            default:
                GridModuleView v = new GridModuleView(parent.getContext());
                holder = new KidViewHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's class decides how the tab is bound: grids and cover flows use bindTab,
        // while history and unlimited rows use bind.
        if (holder instanceof KidViewHolder) {
            LogUtil.debug("KidRvAdapter", "onCreate KidViewHolder");
            // A holder marked not recyclable is not reused for another position once it scrolls
            // away, so every grid row that comes back into view gets a newly built GridModuleView.
            holder.setIsRecyclable(false);
            ((KidViewHolder) holder).view.bindTab(tabs.get(position));
        } else if (holder instanceof CoverViewHolder) {
            LogUtil.debug("KidRvAdapter", "onCreate CoverViewHolder");
            ((CoverViewHolder) holder).view.bindTab(tabs.get(position));
        } else if (holder instanceof UnlimitedViewHolder) {
            LogUtil.debug("KidRvAdapter", "onCreate UnlimitedViewHolder");
            ((UnlimitedViewHolder) holder).view.bind(tabs.get(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        String tabType = tabs.get(position).getType();
        int viewType;

        // TextUtils.isEmpty covers both null and "", so a tab with no type falls to the base
        // default of 0 rather than into the switch.
        if (TextUtils.isEmpty(tabType)) {
            viewType = super.getItemViewType(position);
        } else
            switch (tabType) {
                case "LOOP":
                    viewType = 1;
                    break;
                case "KID_HISTORY":
                    viewType = 2;
                    break;
                case "LIMITED_COLUMNS":
                    viewType = 3;
                    break;
                case "UNLIMITED_COLUMNS":
                    viewType = 4;
                    break;
                default:
                    viewType = super.getItemViewType(position);
            }
        return viewType;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so the other methods are never called with a position
        // before setTabs supplies tabs.
        return tabs == null ? 0 : tabs.size();
    }

    public void setTabs(List<Tab> tabs) {
        this.tabs = tabs;
    }

    /**
     * The constructor casts itemView, so onCreateViewHolder must hand it a GridModuleView or a
     * ClassCastException is thrown. The same holds for the two holders below with their own view
     * classes.
     */
    private class KidViewHolder extends RecyclerView.ViewHolder {
        GridModuleView view;

        KidViewHolder(View itemView) {
            super(itemView);
            this.view = ((GridModuleView) itemView);
        }
    }

    private static class CoverViewHolder extends RecyclerView.ViewHolder {
        CoverFlowStage view;
        Context context;

        CoverViewHolder(View itemView, Context context) {
            super(itemView);
            this.view = ((CoverFlowStage) itemView);
            this.context = context;
        }
    }

    private static class UnlimitedViewHolder extends RecyclerView.ViewHolder {
        HistoryModuleView view;
        Context context;

        UnlimitedViewHolder(View itemView, Context context) {
            super(itemView);
            this.view = ((HistoryModuleView) itemView);
            this.context = context;
        }
    }
}
