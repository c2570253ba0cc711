/*
 * RecyclerView adapter that inflates item_base_view for every view type and binds each GridItem
 * into the child with id item through the holder's helper.
 */
package com.obnoro.tvbrowser.fragment.kid.view.adapter;

import android.content.Context;

import com.obnoro.tvbrowser.R;
import com.obnoro.tvbrowser.bean.GridItem;

public class GridItemAdapter extends ModuleAdapter<GridItem> {

    public GridItemAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutRes(int viewType) {
        return R.layout.item_base_view;
    }

    @Override
    public void bindItem(ModuleViewHolder holder, GridItem item, int position) {
        holder.getHelper().bindGridItem(R.id.item, item);
    }
}
