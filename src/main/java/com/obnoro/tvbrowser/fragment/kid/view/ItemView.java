/*
 * Lets a grid cell report whether it is the first or last cell of its module, find those boundary
 * cells in the same module, and expose the data bound to it.
 */
package com.obnoro.tvbrowser.fragment.kid.view;

import android.view.View;

import com.obnoro.tvbrowser.bean.GridItem;

/**
 * 小格子接口
 */
public interface ItemView {
    /** 判断是否是第一个格子 */
    boolean isFirstItem();

    /** 判断是否是最后一个格子 */
    boolean isLastItem();

    /** 获取所在Module的第一个Item View */
    View getBelongModuleFirstItemView();

    /** 获取所在Module的最后一个Item View */
    View getBelongModuleLastItemView();

    GridItem getItemData();
}
