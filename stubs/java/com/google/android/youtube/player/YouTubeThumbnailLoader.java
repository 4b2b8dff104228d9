/*
 * Stand-in for YouTubeThumbnailLoader of the YouTube Android Player API. Written from its caller
 * CustomAdapterBlogList: setVideo(videoId). It keeps the id on its view and shows a placeholder.
 */
package com.google.android.youtube.player;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

/** Loads a video's thumbnail into its YouTubeThumbnailView (here: a grey placeholder). */
public class YouTubeThumbnailLoader {

    private final YouTubeThumbnailView view;

    YouTubeThumbnailLoader(YouTubeThumbnailView view) {
        this.view = view;
    }

    public void setVideo(String videoId) {
        view.videoId = videoId;
        view.setImageDrawable(new ColorDrawable(Color.DKGRAY));
    }
}
