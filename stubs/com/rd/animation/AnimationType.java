package com.rd.animation;

/** Stand-in for the PageIndicatorView library's animations: NONE jumps, DROP moves the dot with the scroll. */
public enum AnimationType {
    /**
     * The library offers more animation types than these two.
     */
    NONE, DROP
}
