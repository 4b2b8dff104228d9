/*
 * Stand-in for CircularSliderRange's ThumbEvent (com.bozapro.circularsliderrange), which no
 * reachable registry serves. The app (SleepMng) receives it and reads nothing from it.
 */
package com.bozapro.circularsliderrange;

/** What happened to a thumb of a {@link CircularSliderRange}: pressed or released. */
public enum ThumbEvent {
    THUMB_PRESSED,
    THUMB_RELEASED
}
