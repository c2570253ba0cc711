/*
 * Generic base for RecyclerView adapters. RecyclerView's create and bind callbacks are routed to
 * createModuleHolder and bindHolder, which ask the subclass for a layout resource and then to bind
 * one item at a position.
 */
package com.obnoro.tvbrowser.fragment.kid.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class ModuleAdapter<T> extends RecyclerView.Adapter {
    private List<T> items = new ArrayList<>();
    protected Context context;
    private LayoutInflater inflater;

    public ModuleAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the given list reference itself. A null list is accepted and then counts as zero
     * items.
     */
    public void setItems(List<T> items) {
        this.items = items;
    }

    public ModuleViewHolder createModuleHolder(ViewGroup parent, int viewType) {
        int layoutRes = getLayoutRes(viewType);

        return ModuleViewHolder.create(context, parent, layoutRes);
    }

    public void bindHolder(ModuleViewHolder holder, int position) {
        bindItem(holder, getItem(position), position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Returns null for a position at or past the end, so bindItem can receive a null item.
     */
    public T getItem(int position) {
        return (items != null && position < items.size()) ? items.get(position) : null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This cast holds because onCreateViewHolder only ever returns ModuleViewHolder instances.
        bindHolder((ModuleViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createModuleHolder(parent, viewType);
    }

    public abstract int getLayoutRes(int viewType);
    public abstract void bindItem(ModuleViewHolder holder, T item, int position);
}
