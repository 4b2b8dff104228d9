/*
 * Stand-in for YouTubeThumbnailView of the YouTube Android Player API (com.google.android.youtube.player),
 * which no reachable registry serves. Written from its caller CustomAdapterBlogList: a view in the
 * layout (an ImageView), initialize(apiKey, listener) handing a YouTubeThumbnailLoader to the listener.
 * It fetches nothing: it shows a plain placeholder and keeps the video id it was given.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** A thumbnail view that keeps the id of the video set through its loader. */
public class YouTubeThumbnailView extends ImageView {

    String videoId = "";

    public YouTubeThumbnailView(Context context) {
        super(context);
    }

    public YouTubeThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Hands a loader for this view to the listener at once; the key is not checked. */
    public void initialize(String apiKey, OnInitializedListener listener) {
        listener.onInitializationSuccess(this, new YouTubeThumbnailLoader(this));
    }

    /** The id of the video whose thumbnail this view shows ("" before any). */
    public String getVideoId() {
        return videoId;
    }

    /** Told when the thumbnail view is ready to load a video's thumbnail. */
    public interface OnInitializedListener {
        void onInitializationSuccess(YouTubeThumbnailView view, YouTubeThumbnailLoader loader);

        void onInitializationFailure(YouTubeThumbnailView view, YouTubeInitializationResult result);
    }
}
