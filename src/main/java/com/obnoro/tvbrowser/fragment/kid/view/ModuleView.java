/*
 * Module-level view contract: it receives its tab index and exposes its tab data.
 */
package com.obnoro.tvbrowser.fragment.kid.view;

import com.obnoro.tvbrowser.bean.Tab;

/**
 * 大格子接口
 */
public interface ModuleView {
    void setTabIndex(int tabIndex);
    Tab getModuleData();
}
