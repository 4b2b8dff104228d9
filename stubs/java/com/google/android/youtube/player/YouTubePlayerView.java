/*
 * Stand-in for the player view of the YouTube Android Player API, written from its caller
 * VideoPopupActivity: a view in the layout, initialize(apiKey, listener) handing a YouTubePlayer to
 * the listener. It plays nothing: it shows a plain placeholder and keeps the id of the video loaded.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** A player view that keeps the id of the video its player was asked to play. */
public class YouTubePlayerView extends ImageView implements YouTubePlayer.Provider {

    String videoId = "";

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Hands a player for this view to the listener at once; the key is not checked. */
    public void initialize(String apiKey, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationSuccess(this, new YouTubePlayer(this), false);
    }

    /** The id of the video loaded ("" before any). */
    public String getVideoId() {
        return videoId;
    }
}
