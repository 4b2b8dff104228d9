/*
 * Stand-in for YouTubeThumbnailLoader of the YouTube Android Player API. Written from its caller
 * CustomAdapterBlogList: setVideo(videoId), a listener told when the thumbnail is shown, and release().
 * It keeps the id on its view and shows a placeholder.
 */
package com.google.android.youtube.player;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

/** Loads a video's thumbnail into its YouTubeThumbnailView (here: a grey placeholder). */
public class YouTubeThumbnailLoader {

    private final YouTubeThumbnailView view;
    private OnThumbnailLoadedListener listener;
    private boolean released;

    YouTubeThumbnailLoader(YouTubeThumbnailView view) {
        this.view = view;
    }

    public void setVideo(String videoId) {
        if (released)
            throw new IllegalStateException("This loader has been released");
        view.videoId = videoId;
        view.setImageDrawable(new ColorDrawable(Color.DKGRAY));
        if (listener != null)
            listener.onThumbnailLoaded(view, videoId);
    }

    public void setOnThumbnailLoadedListener(OnThumbnailLoadedListener listener) {
        this.listener = listener;
    }

    /** Frees the loader; it loads nothing after this. */
    public void release() {
        released = true;
    }

    /** Why a thumbnail could not be loaded. The stand-in never fails, so it has no values. */
    public enum ErrorReason {
    }

    /** Told when a thumbnail has been shown, or could not be. */
    public interface OnThumbnailLoadedListener {
        void onThumbnailLoaded(YouTubeThumbnailView view, String videoId);

        void onThumbnailError(YouTubeThumbnailView view, ErrorReason errorReason);
    }
}
