/*
 * Serves a byte payload from a soft-referenced memory copy, a cache file or a bundled asset, and
 * fetches a URL in the background to refresh the cache file. Builder setters enable each source;
 * the handler copies them once. A synchronous load returns local data at once and starts a
 * download thread. The download writes the file and drops memoryRef, so a later load rereads the
 * file; its result is otherwise discarded. The async path runs each source on its own thread and
 * calls the callback once. memoryRef is shared between these threads.
 */
package com.quamerio.lib.android.data;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.quamerio.lib.android.base.asset.AssetUtil;
import com.quamerio.lib.android.common.HttpUtil;
import com.quamerio.lib.android.common.LogUtil;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;

/**
 * 数据加载处理. 加载内存,文件,asset中的原始文件,并检查网络上的配置文件(如有).
 * 加载顺序为: 内存->文件->asset.
 * 异步加载顺序为: 网络->文件->内存->asset.
 */
public class DataHandler {

    private boolean memoryCache = false;
    private boolean fileCache = false;
    private boolean assetsCache = false;

    private String cachePath = null; //缓存路径
    private String assetPath = null;
    private String networkUrl = null; //网络地址

    //内存缓存
    private SoftReference<DataResult> memoryRef = null;

    private DataHandler(Builder builder) {
        this.memoryCache = builder.memoryCache;
        this.fileCache = builder.fileCache;
        this.assetsCache =builder.assetsCache;

        this.cachePath = builder.cachePath;
        this.assetPath = builder.assetPath;
        this.networkUrl = builder.networkUrl;
    }

    /**
     * 加载数据
     */
    public DataResult load() {
        // First launch with memory, file and asset enabled: memory and file miss, the asset is
        // returned as ASSETS and copied to the file. The next load finds the file and reports
        // MEMORY; later loads hit memory until the GC clears it.
        DataResult result = loadFromMemory();
        if (result == null) {
            result = loadFromFile();
        }
        if (result == null) {
            result = loadFromAssets();
        }

        //尝试下载网络数据
        refreshNetwork();

        LogUtil.info("DataHandler", "return data type: " + (result == null ? null : result.getSource()));
        return result;
    }

    /**
     * 异步加载数据
     * @param callback : 加载完成后的回调
     */
    public void loadAsync(@NonNull DataCallback callback) {
        new LoadThread(callback).start();
    }

    /**
     * 更新网络数据,尝试加载新版数据
     */
    private void refreshNetwork() {
        // Each call starts a new thread and returns at once, so the current load returns data
        // older than what is downloading.
        Thread downloadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                loadFromNetwork();
            }
        });
        downloadThread.start();
    }

    /**
     * 尝试从网络拉取数据
     */
    private DataResult loadFromNetwork() {
        LogUtil.info("DataHandler", "start load network: " + networkUrl);
        // An empty URL gives null, so the async path goes on to the file.
        if (TextUtils.isEmpty(networkUrl)) {
            return null;
        }
        Request newReq = new Request.Builder().url(networkUrl).build();
        Response response = null;
        try {
            response = HttpUtil.execute(newReq);
            // Only a 200 response with at least one byte counts; anything else returns null.
            if (response.code() == 200) {
                DataResult result = new DataResult();
                byte[] data = response.body().bytes();
                if (data != null && data.length >= 1) {
                    result.setData(data);

                    if (fileCache) {
                        saveToFile(data);
                    }
                    result.setSource(DataResult.Source.NETWORK);

                    // Dropping the memory copy forces the next load back to the file, which now
                    // holds the downloaded bytes.
                    memoryRef = null;

                    return result;
                }
            } else {
                response.body().close();
            }
        } catch (IOException e) {
            // I/O failures are only printed; the caller sees null.
            e.printStackTrace();
        }

        return null;
    }

    private DataResult loadFromAssets() {
        if (!assetsCache || TextUtils.isEmpty(assetPath)) {
            return null;
        }

        DataResult result = null;

        // Null or empty asset data yields no result.
        byte[] data = AssetUtil.readBytes(assetPath);
        if (data != null && data.length >= 1) {
            result = new DataResult();
            result.setData(data);
            result.setSource(DataResult.Source.ASSETS);

            // Copying the asset to the cache file lets the next load find it at the file step.
            if (fileCache) {
                saveToFile(data);
            }
        }
        return result;
    }

    private void saveToFile(@NonNull byte[] data) {
        LogUtil.info("DataHandler", "save cache file to: " + cachePath);
        // Logs before the empty check, so an empty path is logged and then skipped.
        if (TextUtils.isEmpty(cachePath)) {
            return;
        }
        try {
            // Commons IO creates missing parent directories and replaces any existing file.
            FileUtils.writeByteArrayToFile(new File(cachePath), data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    private DataResult loadFromFile() {
        if (!fileCache || TextUtils.isEmpty(cachePath)) {
            return null;
        }

        File file = new File(cachePath);
        if (!file.exists()) {
            return null;
        }

        byte[] data = null;
        try {
            data = FileUtils.readFileToByteArray(file);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A missing, unreadable or empty file counts as no data.
        if (data == null || data.length < 1) {
            return null;
        }

        DataResult result = new DataResult();
        result.setData(data);
        result.setSource(DataResult.Source.FILE);
        if (memoryCache) { //需要缓存到内存时,将实例改为内存
            SoftReference<DataResult> oldRef = memoryRef; // the download thread may null the field meanwhile
            if (oldRef != null) { //如果内存引用不为空,将其置空,再次创建新的引用,完成替换
                oldRef.clear();
                memoryRef = null;
            }
            // The same object read from disk is relabeled MEMORY and held softly, so even this
            // first read reports MEMORY.
            result.setSource(DataResult.Source.MEMORY);
            memoryRef = new SoftReference<DataResult>(result);
        }
        return result;
    }

    private DataResult loadFromMemory() {
        if (!memoryCache) {
            if (memoryRef != null) { //不需要内存缓存,清除之前的
                memoryRef.clear();
                memoryRef = null;
            }
        } else {
            SoftReference<DataResult> ref = memoryRef; // read once: the download thread may null it
            if (ref != null) {
                // get() returns null once the GC has cleared the referent, and load then falls
                // through to the file.
                return ref.get();
            }
        }
        return null;
    }

    /**
     * Tries network, file, memory and asset in turn and calls the callback exactly once, on this
     * background thread rather than the main thread.
     */
    private class LoadThread extends Thread {
        private DataCallback callback = null;

        public LoadThread(@NonNull DataCallback cb) {
            this.callback = cb;
        }

        @Override
        public void run() {
            //尝试网络线程
            DataResult result = DataHandler.this.loadFromNetwork();
            if (result != null) {
                callback.onResult(result);
                return;
            }

            //网络加载不成功,尝试文件加载
            result = DataHandler.this.loadFromFile();
            if (result != null) {
                callback.onResult(result);
                return;
            }

            //文件加载不成功,尝试内存加载
            result = DataHandler.this.loadFromMemory();
            if (result != null) {
                callback.onResult(result);
                return;
            }

            //内存加载不成功,尝试本地文件加载
            result = DataHandler.this.loadFromAssets();
            if (result != null) {
                callback.onResult(result);
                return;
            }

            //加载不成功
            callback.onResult(null);
        }
    }

    /**
     * Empty strings are ignored and keep any earlier value. setCachePath and setAssetPath also
     * switch their source on, while setNetworkUrl only stores the URL. Calling
     * setAssetsCache(false) after setAssetPath turns assets off again.
     */
    public static class Builder {
        private boolean memoryCache = false;
        private boolean fileCache = false;
        private boolean assetsCache = false;

        private String cachePath = null; //缓存路径
        private String assetPath = null;
        private String networkUrl = null; //网络地址

        /**
         * 设定内存缓存是否需要,默认不缓存
         */
        public Builder setMemoryCache(boolean enable) {
            this.memoryCache = enable;
            return this;
        }

        public Builder setAssetsCache(boolean enable) {
            this.assetsCache = enable;
            return this;
        }

        /**
         * 设定文件缓存路径,如果不设定的话不缓存到文件
         */
        public Builder setCachePath(String cacheFile) {
            if (!TextUtils.isEmpty(cacheFile)) {
                this.cachePath = cacheFile;
                this.fileCache = true;
            }

            return this;
        }

        /**
         * 设定内置asset中文件地址,如果不调用默认不开启.
         */
        public Builder setAssetPath(String path) {
            if (!TextUtils.isEmpty(path)) {
                this.assetPath = path;
                this.assetsCache = true;
            }
            return this;
        }

        /**
         * 设定网络加载地址,如不调用,默认不请求网络.
         */
        public Builder setNetworkUrl(String url) {
            if (!TextUtils.isEmpty(url)) {
                this.networkUrl = url;
            }
            return this;
        }

        public DataHandler build() {
            // Values are copied at this point, so later builder changes do not affect the built
            // handler.
            return new DataHandler(this);
        }
    }

}
