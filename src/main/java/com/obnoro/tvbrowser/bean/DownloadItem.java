/*
 * Holds one download entry that Gson fills from the JSON keys title, downloadUrl, packageName,
 * isFixed, isBackground, pic and url. It is Serializable, so it can be stored or passed as a Java
 * object. Only mUrl can be changed after parsing; every other field is read-only through its
 * getter.
 */
package com.obnoro.tvbrowser.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DownloadItem implements Serializable {

    @SerializedName("title")
    private String mItemTitle = null;

    /**
     * Filled from the key "downloadUrl". This is a different value from mUrl below, which Gson
     * reads from the key "url".
     */
    @SerializedName("downloadUrl")
    private String mItemUrl = null;

    @SerializedName("packageName")
    private String mItemPackageName = null;

    @SerializedName("isFixed")
    private boolean mItemIsFixed = false;

    @SerializedName("isBackground")
    private boolean mItemIsBackground = false;

    @SerializedName("pic")
    private String mItemPic = null;

    @SerializedName("url")
    private String mUrl = null;

    /**
     * Because this no-arg constructor exists, Gson can use it, so the field initializers run and
     * any key missing from the JSON stays null or false.
     */
    public DownloadItem() {

    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * mUrl is the only field with a setter, so it is the only value callers can replace after
     * parsing.
     */
    public void setUrl(String url) {
        this.mUrl = url;
    }


    public String getmItemTitle() {
        return mItemTitle;
    }

    public String getmItemUrl() {
        return mItemUrl;
    }

    public String getmItemPackageName() {
        return mItemPackageName;
    }

    public boolean ismItemIsFixed() {
        return mItemIsFixed;
    }

    public boolean ismItemIsBackground() {
        return mItemIsBackground;
    }

    public String getmItemPic() {
        return mItemPic;
    }


    /**
     * Prints all seven fields, including nulls, as "null".
     */
    @Override
    public String toString() {
        return "DownloadItem{" +
                "mItemTitle='" + mItemTitle + '\'' +
                ", mItemUrl='" + mItemUrl + '\'' +
                ", mItemPackageName='" + mItemPackageName + '\'' +
                ", mItemIsFixed=" + mItemIsFixed +
                ", mItemIsBackground=" + mItemIsBackground +
                ", mItemPic='" + mItemPic + '\'' +
                ", mUrl='" + mUrl + '\'' +
                '}';
    }
}
