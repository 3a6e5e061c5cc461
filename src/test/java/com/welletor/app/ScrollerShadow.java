package com.welletor.app;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.widget.Scroller;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.time.Duration;

/**
 * The paused main looper's clock stands still while it idles, so a scroll that re-posts itself
 * until its Scroller ends (the pull-to-refresh header's) would never end: each step of a Scroller
 * moves the clock on by one frame. Registered in robolectric.properties.
 */
@Implements(Scroller.class)
public class ScrollerShadow {

    @RealObject
    private Scroller real;

    @Implementation
    protected boolean computeScrollOffset() {
        // The clock moves before the real call, so the Scroller sees time pass; a default 250 ms
        // scroll ends after 16 calls.
        ShadowSystemClock.advanceBy(Duration.ofMillis(16));
        // Direct calls the real Scroller method; an ordinary call would reach this shadow again
        // and recurse.
        return reflector(ScrollerReflector.class, real).computeScrollOffset();
    }

    @ForType(Scroller.class)
    interface ScrollerReflector {
        @Direct
        boolean computeScrollOffset();
    }
}
