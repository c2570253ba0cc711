/*
 * The constructor builds two handlers: one that tries cache, assets and network, and one that
 * reads assets only. loadContents tries the first and then the second, and parse turns each result
 * into MainContents or null. Subclasses can tighten the check by overriding isInvalid.
 */
package com.obnoro.tvbrowser.util;

import com.obnoro.tvbrowser.bean.MainContents;
import com.quamerio.lib.android.data.DataHandler;
import com.quamerio.lib.android.data.DataResult;
import com.quamerio.lib.android.util.GsonUtil;
import com.quamerio.lib.android.util.LogUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * Loads a page's contents file: the cached copy, else the one shipped in assets, while a fresh
 * copy is fetched from the server in the background for the next load. The first argument is
 * either the file's server URL or the folder of its cached copy.
 */
public class BaseContentChecker {
    private final DataHandler dataHandler;
    private final DataHandler assetHandler;

    public BaseContentChecker(String source, String fileName) {
        // Only these two prefixes count as a URL; anything else is used as a folder path.
        boolean isUrl = source.startsWith("http://") || source.startsWith("https://");
        // With a folder source and fileName kid.json, the cache is <source>/kid.json and the
        // network URL is the base URL plus kid.json. With a URL source, the cache lives in
        // HistoryUrlUtil's folder and the URL is used as given.
        String cacheDir = isUrl ? HistoryUrlUtil.getCacheDir() : source;
        dataHandler = new DataHandler.Builder()
                .setMemoryCache(true)
                .setCachePath(new File(cacheDir, fileName).getAbsolutePath())
                .setAssetPath(fileName)
                .setNetworkUrl(isUrl ? source : HistoryUrlUtil.getBaseUrl() + fileName)
                .build();
        // The asset-only handler gives a second chance when the first result is missing,
        // unparsable or rejected.
        assetHandler = new DataHandler.Builder().setAssetPath(fileName).build();
    }

    /**
     * The contents; when they cannot be read or isInvalid rejects them, the ones shipped in assets;
     * null when those fail too.
     */
    public MainContents loadContents() {
        MainContents contents = parse(dataHandler.load());
        return contents != null ? contents : parse(assetHandler.load());
    }

    private MainContents parse(DataResult result) {
        // Returning null here makes loadContents fall back to the next source.
        if (result == null || result.getData() == null) {
            return null;
        }
        MainContents contents;
        try {
            // The bytes are read as UTF-8 whatever the file's source.
            contents = GsonUtil.getGson().fromJson(new String(result.getData(), StandardCharsets.UTF_8), MainContents.class);
        } catch (RuntimeException e) {
            LogUtil.d("BaseContentChecker", "bad contents: " + e);
            return null;
        }
        return isInvalid(contents) ? null : contents;
    }

    /**
     * True rejects the contents: here, when there are none or they hold no tab.
     */
    protected boolean isInvalid(MainContents contents) {
        return contents == null || contents.getTabList() == null || contents.getTabList().isEmpty();
    }
}
