package app.drawable;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import cf.b0_2;

import g0.f;

public final class ResourceDrawableLoader {
    public static volatile boolean vectorEnabled = true;

    /**
     * Tries the compat loader first, with the theme applied when one is given, and otherwise uses
     * the framework lookup with the given theme or the context's own.
     */
    public static Drawable loadDrawable(Context appContext, Context context, int resId, Resources.Theme theme) {
        try {
            if (vectorEnabled) {
                Context themedContext = theme != null ? new k.c_2(context, theme) : context;
                return b0_2.a0(themedContext, resId);
            }
        } catch (NoClassDefFoundError unused) {
            // The flag is volatile, so one missing class turns the compat path off for every later
            // call on every thread.
            vectorEnabled = false;
        } catch (Resources.NotFoundException ignored) {
            // Falls through to the framework lookup below.
        } catch (IllegalStateException e) {
            // The exception is rethrown for the app's own package; a context from another package
            // goes to the e0 helper instead.
            if (appContext.getPackageName().equals(context.getPackageName())) {
                throw e;
            }
            // Reads the compat helper's static state before delegating to it.
            Object compatState = e0.a_2.a;
            return e0.a_2.b_2.b(context, resId);
        }
        // A null theme falls back to the context's theme.
        if (theme == null) {
            theme = context.getTheme();
        }
        Resources resources = context.getResources();
        ThreadLocal<TypedValue> typedValueCache = f.a;
        return f.a_2.a(resources, resId, theme);
    }
}
