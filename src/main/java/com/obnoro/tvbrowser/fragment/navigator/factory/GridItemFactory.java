/*
 * Builds the view for a grid item. The returned GridItemView has no children until the caller
 * invokes init on it.
 */
package com.obnoro.tvbrowser.fragment.navigator.factory;

import android.content.Context;

import com.obnoro.tvbrowser.bean.GridItem;
import com.obnoro.tvbrowser.fragment.navigator.view.GridItemView;

public class GridItemFactory {

    /**
     * The view of one grid item; every scene shows its items the same way.
     */
    public static GridItemView createView(Context context, GridItem gridItem, String sceneName) {
        return new GridItemView(context, gridItem);
    }
}
