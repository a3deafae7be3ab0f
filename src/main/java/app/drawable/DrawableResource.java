package app.drawable;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import kotlin.jvm.internal.Intrinsics;

import g3.r_2;
import g3.u_2;

/**
 * Wraps one non-null drawable. get returns a fresh copy when constant state exists and otherwise
 * the shared instance.
 */
public abstract class DrawableResource<T extends Drawable> implements u_2, r_2 {
    public final T drawable;

    public DrawableResource(T drawable) {
        Intrinsics.checkNotNull(drawable);
        this.drawable = drawable;
    }

    @Override
    public final Object get() {
        Drawable.ConstantState constantState = this.drawable.getConstantState();
        return constantState == null ? this.drawable : constantState.newDrawable();
    }

    @Override
    public void initialize() {
        Drawable drawable = this.drawable;
        r3.c_2 frameDrawable = null;
        if (drawable instanceof BitmapDrawable) {
            ((BitmapDrawable) drawable).getBitmap().prepareToDraw();
        } else if (drawable instanceof r3.c_2) {
            frameDrawable = (r3.c_2) drawable;
        }
        if (frameDrawable != null) {
            frameDrawable.b.a.l.prepareToDraw();
        }
    }
}
