/*
 * Loads a drawable resource through AppCompatResources first, applying an explicit theme by
 * wrapping the context. If AppCompat classes are missing or the resource is not found there, it
 * falls back to the framework lookup via ResourcesCompat.
 */
package app.drawable;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

public final class ResourceDrawableLoader {
    /**
     * Once AppCompat classes turn out to be missing, this stays false for the process, so later
     * calls go straight to the ResourcesCompat path.
     */
    public static volatile boolean vectorEnabled = true;

    public static Drawable loadDrawable(Context appContext, Context context, int resId, Resources.Theme theme) {
        try {
            if (vectorEnabled) {
                // A given theme is applied through a ContextThemeWrapper; with none, the context's
                // own theme is used.
                Context themedContext = theme != null ? new androidx.appcompat.view.ContextThemeWrapper(context, theme) : context;
                return AppCompatResources.getDrawable(themedContext, resId);
            }
        } catch (NoClassDefFoundError unused) {
            vectorEnabled = false;
        } catch (Resources.NotFoundException ignored) {
            // Falls through to the framework lookup below.
        } catch (IllegalStateException e) {
            // The exception is rethrown for the app's own package; a context from another package
            // goes to ContextCompat instead.
            if (appContext.getPackageName().equals(context.getPackageName())) {
                throw e;
            }
            return ContextCompat.getDrawable(context, resId);
        }
        // The fallback also uses the context's own theme when the caller passed none.
        if (theme == null) {
            theme = context.getTheme();
        }
        Resources resources = context.getResources();
        return ResourcesCompat.getDrawable(resources, resId, theme);
    }
}
