/*
 * Base Glide resource around a single Drawable. Its get method hands out a fresh copy from the
 * drawable's constant state when there is one. Its initialize method calls prepareToDraw on the
 * bitmap behind a BitmapDrawable or on the first frame of a GifDrawable.
 */
package app.drawable;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import kotlin.jvm.internal.Intrinsics;

import com.bumptech.glide.load.engine.Initializable;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.gif.GifDrawable;

public abstract class DrawableResource<T extends Drawable> implements Resource, Initializable {
    public final T drawable;

    public DrawableResource(T drawable) {
        Intrinsics.checkNotNull(drawable);
        this.drawable = drawable;
    }

    @Override
    public final Object get() {
        Drawable.ConstantState constantState = this.drawable.getConstantState();
        // A drawable with no constant state cannot be copied, so the shared instance itself is
        // returned; otherwise each call gets an independent copy.
        return constantState == null ? this.drawable : constantState.newDrawable();
    }

    @Override
    public void initialize() {
        Drawable drawable = this.drawable;
        GifDrawable frameDrawable = null;
        if (drawable instanceof BitmapDrawable) {
            ((BitmapDrawable) drawable).getBitmap().prepareToDraw();
        } else if (drawable instanceof GifDrawable) {
            frameDrawable = (GifDrawable) drawable;
        }
        if (frameDrawable != null) {
            frameDrawable.getFirstFrame().prepareToDraw();
        }
    }
}
