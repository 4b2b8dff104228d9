/*
 * Stand-in for the player of the YouTube Android Player API, written from its caller
 * VideoPopupActivity: loadVideo(videoId), and the listener that
 * YouTubePlayerView.initialize hands it to. It keeps the id on its view and shows a placeholder.
 */
package com.google.android.youtube.player;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

/** Plays a video in its YouTubePlayerView (here: keeps the id and shows a black placeholder). */
public class YouTubePlayer {

    private final YouTubePlayerView view;

    YouTubePlayer(YouTubePlayerView view) {
        this.view = view;
    }

    public void loadVideo(String videoId) {
        view.videoId = videoId;
        view.setImageDrawable(new ColorDrawable(Color.BLACK));
    }

    /** What hands out players: here the player view. */
    public interface Provider {
    }

    /** Told when a provider's player is ready to play a video. */
    public interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
