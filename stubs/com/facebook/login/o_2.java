// Stand-in for a merged lambda of the Material library (internal): the touch exploration callback
// of a dropdown field, holding the field's end icon delegate in c.
package com.facebook.login;

import ui.accessibility.TouchExplorationHandler;

public final class o_2 implements TouchExplorationHandler {
    public final Object c;

    public o_2(Object delegate) {
        this.c = delegate;
    }
}
