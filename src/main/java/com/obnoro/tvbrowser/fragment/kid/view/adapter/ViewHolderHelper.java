/*
 * Inflates a layout and caches lookups of its child views by id, so repeated findView calls for a
 * found id search the tree only once. The helper stores itself as a tag on its root view. This
 * lets obtain reuse it for a convert view with the same layout, changing only its position.
 */
package com.obnoro.tvbrowser.fragment.kid.view.adapter;

import android.app.Dialog;
import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obnoro.tvbrowser.R;
import com.obnoro.tvbrowser.bean.GridItem;
import com.obnoro.tvbrowser.fragment.kid.view.unlimited.BaseItemView;

public class ViewHolderHelper {

    private View rootView;
    private final SparseArray<View> views;
    private Context context;
    private int position;
    private int layoutId;
    private Dialog dialog;

    private ViewHolderHelper(Context context, ViewGroup parent, int layoutId, int position) {
        this.context = context;
        this.position = position;
        views = new SparseArray<>();
        this.layoutId = layoutId;
        // With a layout id of zero or less, nothing is inflated and rootView stays null.
        if (layoutId > 0) {
            this.rootView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            this.rootView.setTag(R.id.tag_view_hold, this);
        }
    }

    public static ViewHolderHelper obtain(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        ViewHolderHelper helper = null;

        if (convertView != null) {
            helper = (ViewHolderHelper) convertView.getTag(R.id.tag_view_hold);
        }

        // A new helper, with a fresh inflation, is built when the convert view carries no helper
        // or was inflated from a different layout; otherwise the existing helper is reused with
        // its position updated.
        if (helper == null || helper.getLayoutId() != layoutId) {
            helper = new ViewHolderHelper(context, parent, layoutId, position);
        } else {
            helper.setPosition(position);
        }

        return helper;
    }

    public static ViewHolderHelper obtain(Context context, ViewGroup parent, int layoutId) {
        return obtain(context, null, parent, layoutId, 0);
    }

    public View getRootView() {
        return rootView;
    }

    public ViewHolderHelper setPosition(int position) {
        this.position = position;
        return this;
    }

    public int getLayoutId() {
        return this.layoutId;
    }

    /**
     * On the first request for an id, searches the root view, or the dialog when there is no root
     * view. The cast is unchecked, so a wrong target type fails where the result is assigned.
     */
    public <T extends View> T findView(int viewId) {
        View view = this.views.get(viewId);
        if (view == null) {
            if (rootView != null) {
                view = rootView.findViewById(viewId);
            } else if (dialog != null) {
                view = dialog.findViewById(viewId);
            }
            this.views.put(viewId, view);
        }
        return (T) view;
    }

    public void bindGridItem(int viewId, GridItem item) {
        // The view with this id must be a BaseItemView, or the unchecked cast fails at this
        // assignment.
        BaseItemView itemView = findView(viewId);
        itemView.bind(item);
    }

}
