// Stand-in for a view of Material's time picker (internal to the library): i is its deferred
// update.
package com.google.android.material.timepicker;

public class d_2 {
    public void i() {
    }
}
