// Stand-in for Material's PasswordToggleEndIconDelegate (internal to the library): the show or
// hide password end icon of a text field; q refreshes the icon after a change.
package i8;

import android.widget.EditText;

public class w_2 {
    public EditText f;

    public void q() {
    }
}
