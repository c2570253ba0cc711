/*
 * Adds nothing to VideoView except reset, a thin wrapper over stopPlayback; all playback comes
 * from the platform class.
 */
package app.splash;

import android.content.Context;
import android.widget.VideoView;

/**
 * Plays a video or audio ad's material.
 */
public class VideoAdView extends VideoView {

	public VideoAdView(Context context) {
		super(context);
	}

	/**
	 * Stops playback and frees the player, so the view can take a new path.
	 */
	public void reset() {
		stopPlayback();
	}
}
