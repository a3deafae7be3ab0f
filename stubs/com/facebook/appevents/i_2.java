// Stand-in for the Facebook SDK's AppEventQueue (not in this build). No app events are queued
// here, so a flush sends nothing.
package com.facebook.appevents;

public final class i_2 {
    private i_2() {
    }

    public static void d(q reason) {
    }
}
