/*
 * Pairs the loaded bytes with the source label. The setters are protected, so DataHandler in the
 * same package fills it in. getData hands back the stored array itself.
 */
package com.quamerio.lib.android.data;

public class DataResult {
    private byte[] data = null;
    private Source source = null;

    /**
     *  返回内容的渠道类型.
     */
    public Source getSource() {
        return source;
    }

    /**
     * 返回内容
     */
    public byte[] getData() {
        return data;
    }

    protected void setSource(Source source) {
        this.source = source;
    }

    protected void setData(byte[] data) {
        this.data = data;
    }

    /**
     * MEMORY is also reported for data just read from the cache file while memory caching is on.
     */
    public static enum Source {
        /**
         * 来自内存,非首次启动有可能
         */
        MEMORY,
        /**
         * 来自磁盘,非首次启动有可能
         */
        FILE,
        /**
         * 来自安装包内的asset目录下的固定位置,首次启动可能返回
         */
        ASSETS,
        /**
         * 来自网络
         */
        NETWORK
    }
}
