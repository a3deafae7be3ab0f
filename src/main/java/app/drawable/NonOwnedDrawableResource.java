/*
 * Wraps a Drawable without releasing anything on recycle, and reports a byte-size estimate for
 * Glide's cache accounting.
 */
package app.drawable;

import android.graphics.drawable.Drawable;

public final class NonOwnedDrawableResource extends DrawableResource<Drawable> {
    @Override
    public final void recycle() {
    }

    public NonOwnedDrawableResource(Drawable drawable) {
        super(drawable);
    }

    @Override
    public final int getSize() {
        // Four bytes per intrinsic pixel, floored at 1; e.g. 10x20 gives 800, and a 0 dimension
        // gives 1.
        return Math.max(1, this.drawable.getIntrinsicWidth() * this.drawable.getIntrinsicHeight() * 4);
    }

    @Override
    public final Class<Drawable> getResourceClass() {
        return (Class<Drawable>) this.drawable.getClass();
    }
}
