/*
 * Loads kid-mode contents from the cached file kid.json in the shared cache directory and prepares
 * each tab before passing the result to a callback. The inner JsonCacheLoader widens the base
 * checker's invalid test, so contents with any tab of an unaccepted type are also treated as
 * invalid. On success, each tab's items are sorted by column and then by row, and each tab gets
 * the document-level margins. A null result or an empty tab list reports failure instead.
 */
package com.obnoro.tvbrowser.fragment.kid.model;

import android.text.TextUtils;

import com.obnoro.tvbrowser.bean.GridItem;
import com.obnoro.tvbrowser.bean.MainContents;
import com.obnoro.tvbrowser.bean.Tab;
import com.obnoro.tvbrowser.util.BaseContentChecker;
import com.obnoro.tvbrowser.util.HistoryUrlUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class KidContentLoader implements ContentLoader {

    private JsonCacheLoader cacheLoader;

    public KidContentLoader() {
        String cacheDir = HistoryUrlUtil.getCacheDir();
        cacheLoader = new JsonCacheLoader(cacheDir, "kid.json");
    }

    @Override
    public void load(LoadCallback<MainContents> loadCallback) {
        // A null result, or a null or empty tab list, falls through to onFailure. A null callback
        // is accepted, so a load can run with no one notified.
        MainContents mainContents = cacheLoader.loadContents();
        if (mainContents != null) {
            List<Tab> tabs = mainContents.getTabList();
            if (tabs != null && !tabs.isEmpty()) {
                for (Tab tab : tabs) {
                    sortItems(tab);
                    // Copies the margins from the contents onto each tab, which overwrites any
                    // margins the tab already had.
                    applyMargins(mainContents, tab);
                }
                if (loadCallback != null) {
                    loadCallback.onSuccess(mainContents);
                }
                return;
            }
        }

        if (loadCallback != null) {
            loadCallback.onFailure();
        }
    }

    /**
     * Returns true at the first tab whose type is empty or is not LOOP, KID_HISTORY,
     * LIMITED_COLUMNS or UNLIMITED_COLUMNS. For example, types [LOOP, GRID] return true at the
     * second tab.
     */
    private boolean hasUnknownTabType(MainContents tabContents) {
        boolean unknownType = false;
        List<Tab> tabs = tabContents.getTabList();
        for (Tab tab : tabs) {
            String type = tab.getType();

            if (TextUtils.isEmpty(type)) {
                unknownType = true;
                break;
            }

            if (!type.equals("LOOP")
                    && !type.equals("KID_HISTORY")
                    && !type.equals("LIMITED_COLUMNS")
                    && !type.equals("UNLIMITED_COLUMNS")) {
                unknownType = true;
                break;
            }
        }

        return unknownType;
    }

    /**
     * Sorts items by ascending column, then by ascending row within a column. For example, (col 1,
     * row 0), (col 0, row 1), (col 0, row 0) becomes (0,0), (0,1), (1,0). A null tab or a null
     * list is left unchanged.
     */
    private void sortItems(Tab tab) {
        if (tab != null) {
            List<GridItem> items = tab.getItemList();
            if (items != null && items.size() >= 1) {
                Collections.sort(items, new Comparator<GridItem>() {

                    @Override
                    public int compare(GridItem r1, GridItem r2) {
                        if (r1.getColumn() > r2.getColumn()) {
                            return 1;
                        } else if (r1.getColumn() == r2.getColumn()) {
                            return r1.getRow() > r2.getRow() ? 1 : -1;
                        }

                        return -1;
                    }
                });
            }
        }
    }

    private void applyMargins(MainContents tabContents, Tab tab) {
        tab.setHorizontalMargin(tabContents.getHorizontalMargin());
        tab.setVerticalMargin(tabContents.getVerticalMargin());
    }

    private class JsonCacheLoader extends BaseContentChecker {
        private JsonCacheLoader(String homeDir, String fileName) {
            super(homeDir, fileName);
        }

        @Override
        protected boolean isInvalid(MainContents mainContents) {
            // Contents count as invalid when the base check rejects them or when any tab type is
            // unknown.
            return super.isInvalid(mainContents) || hasUnknownTabType(mainContents);
        }
    }
}
