// Stand-in for the Facebook SDK's DeviceAuthDialog (not in this build): w0 is its cancel action.
package com.facebook.login;

public class f {
    public void w0() {
    }
}
