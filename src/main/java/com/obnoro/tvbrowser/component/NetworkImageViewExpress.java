/*
 * Loads an image from a URL through Volley's NetworkImageView and keeps the last URL and
 * ImageLoader so the same request can be issued again later. While the view is attached to a
 * window, a ConnectivityReceiver built around this view listens for connectivity-change broadcasts
 * and can call reloadImage. A bitmap given through setLocalImageBitmap takes over from then on and
 * is applied again after every layout pass. Default and error image resources are read from styled
 * attributes when the view is constructed.
 */
package com.obnoro.tvbrowser.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.obnoro.tvbrowser.Styleables;

public class NetworkImageViewExpress extends NetworkImageView {
    boolean attached = false;
    /**
     * One receiver instance per view, used by both registerReceiver on attach and
     * unregisterReceiver on detach; unregistering only matches the exact object that was
     * registered.
     */
    private BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);
    /**
     * Once set to true, nothing in this class sets it back, so the local bitmap stays in charge
     * for the life of the view.
     */
    private boolean useLocalBitmap = false;
    private Bitmap localBitmap = null;
    /**
     * The url and imageLoader are cached only so reloadImage can replay the most recent request.
     */
    private String url;
    private ImageLoader imageLoader;

    /**
     * Class constructor.
     *
     * @param context application's context
     */
    public NetworkImageViewExpress(Context context) {
        this(context, null);
    }

    /**
     * Constructor called by XMLInflater.
     *
     * @param context   application's context
     * @param attachSet attributes from XML
     */
    public NetworkImageViewExpress(Context context, AttributeSet attachSet) {
        this(context, attachSet, 0);
    }

    /**
     * Reads the default and error image resources from the styled attributes.
     *
     * @param context   application's context
     * @param attachSet attributes from XML
     * @param defStyle  default style
     */
    public NetworkImageViewExpress(Context context, AttributeSet attachSet, int defStyle) {
        super(context, attachSet, defStyle);

        // Index 0 is the default image and index 1 the error image. A missing attribute yields
        // resource id 0.
        TypedArray typedArray = context.obtainStyledAttributes(attachSet, Styleables.NetworkImageViewExpress, 0, 0);
        try {
            setDefaultImageResId(typedArray.getResourceId(0, 0));
            setErrorImageResId(typedArray.getResourceId(1, 0));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Recycled in finally so the TypedArray is released even when a setter throws.
            typedArray.recycle();
        }
    }

    @Override
    public void setImageUrl(String url, ImageLoader imageLoader) {
        // Stored before delegating, so a reload that runs later always replays the newest URL and
        // loader.
        this.url = url;
        this.imageLoader = imageLoader;
        super.setImageUrl(url, imageLoader);
    }

    /**
     * Drops the current request and loads the image again; called by ConnectivityReceiver.
     */
    void reloadImage() {
        // A null loader means setImageUrl was never called, so there is nothing to replay.
        if (imageLoader != null) {
            // Clearing with a null URL first cancels the current request. The second call with the
            // same URL then starts a new load instead of being treated as already loaded.
            super.setImageUrl(null, imageLoader);
            super.setImageUrl(url, imageLoader);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        Context context = this.getContext();
        if (context != null) {
            context.registerReceiver(connectivityReceiver, filter);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        try {
            Context context = this.getContext();
            if (context != null) {
                context.unregisterReceiver(connectivityReceiver);
            }
            super.onDetachedFromWindow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // super.onLayout can start or finish a network load that sets its own image, so the local
        // bitmap is set again afterwards to stay on top.
        if (useLocalBitmap) {
            setImageBitmap(localBitmap);
        }
    }


    /**
     * A null bitmap is ignored. A non-null one is stored, and requestLayout leads to onLayout,
     * which applies it.
     */
    public void setLocalImageBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            useLocalBitmap = true;
            localBitmap = bitmap;
            requestLayout();
        }
    }

}
