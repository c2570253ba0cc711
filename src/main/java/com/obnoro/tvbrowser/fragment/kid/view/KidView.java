/*
 * Calls the presenter makes on the kid screen to show tabs and react to navigation keys.
 */
package com.obnoro.tvbrowser.fragment.kid.view;

import com.obnoro.tvbrowser.bean.Tab;

import java.util.List;

public interface KidView {
    void showContent();
    void setTabs(List<Tab> tabs);
    void onVerticalKeyUp();
    boolean moveLeft();
    boolean moveRight();
    void onBack();
}
