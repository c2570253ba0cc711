/*
 * RecyclerView holder that wraps a ViewHolderHelper. The static create method inflates the layout
 * through the helper and uses the helper's root view as the item view, and getHelper gives binders
 * access to cached child lookups.
 */
package com.obnoro.tvbrowser.fragment.kid.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public class ModuleViewHolder extends RecyclerView.ViewHolder {
    private ViewHolderHelper helper;

    private ModuleViewHolder(ViewHolderHelper helper) {
        super(helper.getRootView());
        this.helper = helper;
    }

    public static ModuleViewHolder create(Context context, ViewGroup parent, int layoutRes) {
        return new ModuleViewHolder(ViewHolderHelper.obtain(context, parent, layoutRes));
    }

    public ViewHolderHelper getHelper() {
        return helper;
    }

}
