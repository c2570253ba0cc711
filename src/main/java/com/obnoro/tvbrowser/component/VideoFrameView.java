/*
 * Wraps a single SurfaceView inside a RelativeLayout and resizes that surface on request. The
 * surface's holder reports to a SurfaceCallback created with this view. setVideoSize chooses a
 * VideoSizer from the size type and applies its size to both the surface buffer and the layout
 * params, centred in the parent. It then stores the chosen type in the "settings" preferences
 * under "key_video_size_type".
 */
package com.obnoro.tvbrowser.component;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.common.core.data.prefs.PreferenceStore;

public class VideoFrameView extends RelativeLayout {
    private SurfaceView surfaceView = null;
    SurfaceListener surfaceListener = null;

    /**
     * Class constructor.
     *
     * @param context application's context
     */
    public VideoFrameView(Context context) {
        this(context, null);
    }

    /**
     * Constructor called by XMLInflater.
     *
     * @param context   application's context
     * @param attachSet attributes from XML
     */
    public VideoFrameView(Context context, AttributeSet attachSet) {
        super(context, attachSet);
        surfaceView = new SurfaceView(context);

        surfaceView.getHolder().addCallback(new SurfaceCallback(this));

        LayoutParams surfaceParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        surfaceParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        addView(surfaceView);
    }

    /**
     * Both the surface buffer size and the view's layout size are set from the same point, so the
     * drawn image and the view bounds match.
     */
    private void applySize(int sizeType, Point imageSize, Point actualSize) {
        LayoutParams surfaceParams = (LayoutParams) surfaceView.getLayoutParams();

        VideoSizer sizer = createSizer(sizeType, imageSize, actualSize);
        Point newSize = sizer.getSize();

        surfaceView.getHolder().setFixedSize(newSize.x, newSize.y);

        surfaceParams.width = newSize.x;
        surfaceParams.height = newSize.y;
        // The centring rule is added again on the params that the surface actually holds.
        surfaceParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        updateViewLayout(surfaceView, surfaceParams);

        // Written only after the layout update, so a failure earlier in the method stores nothing.
        PreferenceStore.getInstance().putInt("settings", "key_video_size_type", sizeType);
    }

    /**
     * The size type must be 0 (fill the view), 1 (ratio of the image size within the view) or 2
     * (original, from actualSize); any other value returns null.
     */
    private VideoSizer createSizer(int sizeType, Point imageSize, Point actualSize) {
        VideoSizer sizer = null;
        // The view size is read at call time, so before the first layout it is 0 by 0.
        Point viewSize = new Point(getWidth(), getHeight());

        switch (sizeType) {
            case 0:
                sizer = new FillSizer(this, viewSize);
                break;
            case 2:
                sizer = new OriginalSizer(this, actualSize);
                break;
            case 1:
                sizer = new RatioSizer(this, imageSize, viewSize);
                break;
        }

        return sizer;
    }

    /**
     * Set the size of the video view.
     *
     * @param sizeType :the size type.
     * @param size    :the video image size.
     */
    public void setVideoSize(int sizeType, Point size) {
        // Always passes null as actualSize, so size type 2 gives OriginalSizer a null size.
        applySize(sizeType, size, null);
    }

    /**
     * Set the listener of the the video view.
     *
     * @param listener :the listener.
     */
    public void setOnSurfaceListener(SurfaceListener listener) {
        surfaceListener = listener;
    }
}
