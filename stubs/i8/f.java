// Stand-in for Material's ClearTextEndIconDelegate (internal to the library): the clear-text end
// icon of a text field; q refreshes the icon after a change.
package i8;

import android.widget.EditText;

public class f {
    public EditText i;

    public void q() {
    }
}
