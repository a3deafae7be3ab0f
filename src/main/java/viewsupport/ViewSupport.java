package viewsupport;

import android.view.View;

/**
 * View helpers.
 */
public final class ViewSupport {
    private ViewSupport() {
    }

    public static final class Accessibility {
        private Accessibility() {
        }

        /**
         * mode is one of View's IMPORTANT_FOR_ACCESSIBILITY values (0 auto, 1 yes, 2 no, 4 no
         * with descendants).
         */
        public static void setImportantForAccessibility(View view, int mode) {
            view.setImportantForAccessibility(mode);
        }
    }
}
