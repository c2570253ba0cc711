/*
 * Describes a web entry with link, image URL, name and order. It also holds its list state (index,
 * favorite, first and last position) and optional raw image bytes. Equality and hashing depend
 * only on href, so items with the same link count as the same entry whatever their other fields.
 */
package com.obnoro.tvbrowser.bean;

import android.text.TextUtils;

public class WebItem {
    private String href;
    private String image;
    private String name;
    private int order;

    /**
     * Stays -1 until setIndex is called.
     */
    private int mIndex = -1;
    private boolean mIsFavorite = false;
    private boolean mIsFirst = false;
    private boolean mIsLast = false;

    private byte[] mImageData = null;

    /**
     * Copies all nine fields. The image byte array is shared by reference, so changing its
     * contents affects both items.
     */
    public WebItem copy() {
        WebItem item = new WebItem();
        item.href = this.href;
        item.image = this.image;
        item.mImageData = this.mImageData;
        item.mIndex = this.mIndex;
        item.mIsFavorite = this.mIsFavorite;
        item.mIsFirst = this.mIsFirst;
        item.mIsLast = this.mIsLast;
        item.name = this.name;
        item.order = this.order;
        return item;
    }

    /**
     * Two items match only when both hrefs are non-empty and equal; image, name, order, index and
     * flags are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof WebItem)) return false;
        if (TextUtils.isEmpty(href) || TextUtils.isEmpty(((WebItem) o).getHref())) return false;

        return href.equals(((WebItem) o).getHref());
    }

    /**
     * Uses href alone, consistent with equals, and returns 0 for a null href.
     */
    @Override
    public int hashCode() {
        return href == null ? 0 : href.hashCode();
    }

    public String getHref() {
        return this.href;
    }

    public String getImage() {
        return this.image;
    }

    public byte[] getImageData() {
        return mImageData;
    }

    public int getIndex() {
        return mIndex;
    }

    public String getName() {
        return this.name;
    }

    public int getOrder() {
        return this.order;
    }

    public boolean isFavorite() {
        return mIsFavorite;
    }

    public boolean isFirst() {
        return mIsFirst;
    }

    public boolean isLast() {
        return mIsLast;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setImageData(byte[] data) {
        mImageData = data;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public void setIsFavorite(boolean isFavorite) {
        mIsFavorite = isFavorite;
    }

    public void setIsFirst(boolean isFirst) {
        mIsFirst = isFirst;
    }

    public void setIsLast(boolean isLast) {
        mIsLast = isLast;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
