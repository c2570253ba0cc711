/*
 * Contract for sources that hand kid-mode main contents to a callback.
 */
package com.obnoro.tvbrowser.fragment.kid.model;

import com.obnoro.tvbrowser.bean.MainContents;

/**
 * 内容加载器
 */
public interface ContentLoader {
    void load(LoadCallback<MainContents> loadCallback);
}
