// Stand-in for the Facebook SDK's FlushReason (not in this build): why queued app events are sent.
package com.facebook.appevents;

public enum q {
    EXPLICIT,
    TIMER,
    SESSION_CHANGE,
    PERSISTED_EVENTS,
    EVENT_THRESHOLD,
    EAGER_FLUSHING_EVENT
}
