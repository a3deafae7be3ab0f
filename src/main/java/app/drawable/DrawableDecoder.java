/*
 * Glide decoder that passes an already-built Drawable through unchanged, wrapping it in a resource
 * whose recycle does nothing.
 */
package app.drawable;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;

import com.bumptech.glide.load.engine.Resource;

public final class DrawableDecoder implements ResourceDecoder {
    @Override
    public final boolean handles(Object obj, Options options) {
        Drawable drawable = (Drawable) obj;
        // Accepts every source; a non-Drawable argument makes the cast above throw
        // ClassCastException.
        return true;
    }

    @Override
    public final Resource decode(Object obj, int i, int i2, Options options) {
        Drawable drawable = (Drawable) obj;
        if (drawable != null) {
            return new NonOwnedDrawableResource(drawable);
        }
        return null;
    }
}
