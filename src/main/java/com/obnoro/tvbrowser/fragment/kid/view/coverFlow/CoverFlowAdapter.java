/*
 * Supplies one cover view per GridItem to an adapter-backed container. setItems swaps in the list,
 * getCount and getItem read it, and getView reuses a recycled view when it is given one. Only on
 * first creation does it inflate item_coverflow and cache its BaseItemView in a ViewHolder tag,
 * and it then binds the item at the requested position.
 */
package com.obnoro.tvbrowser.fragment.kid.view.coverFlow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obnoro.tvbrowser.R;
import com.obnoro.tvbrowser.bean.GridItem;
import com.obnoro.tvbrowser.fragment.kid.view.unlimited.BaseItemView;

import java.util.ArrayList;

public class CoverFlowAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts empty so getCount returns 0 before setItems is called.
     */
    private ArrayList<GridItem> items = new ArrayList<>(0);

    public CoverFlowAdapter(Context context) {
        this.context = context;
    }

    public void setItems(ArrayList<GridItem> items) {
        // Stores the caller's list itself, so later changes to that list show through getCount and
        // getView.
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.item_coverflow, null);

            final ViewHolder holder = new ViewHolder();
            holder.itemView = (BaseItemView) view.findViewById(R.id.base_item_image);
            view.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.itemView.bind(items.get(i));

        return view;
    }

    static class ViewHolder {
        public BaseItemView itemView;
    }

}
