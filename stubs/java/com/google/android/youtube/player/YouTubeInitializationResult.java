/*
 * Stand-in for YouTubeInitializationResult of the YouTube Android Player API: the reason handed to
 * onInitializationFailure. The stand-in views never fail, so it has no values.
 */
package com.google.android.youtube.player;

/** Why a YouTube view could not be initialised. */
public enum YouTubeInitializationResult {
}
