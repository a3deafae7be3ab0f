package app.drawable;

import android.graphics.drawable.Drawable;

import d3.g_2;
import d3.i_2;

import g3.u_2;

public final class DrawableDecoder implements i_2 {
    @Override
    public final boolean b(Object obj, g_2 options) {
        // Every input is accepted, whatever the options.
        Drawable drawable = (Drawable) obj;
        return true;
    }

    @Override
    public final u_2 a(Object obj, int i, int i2, g_2 options) {
        Drawable drawable = (Drawable) obj;
        // A null input yields no resource instead of a wrapper.
        if (drawable != null) {
            return new DrawableTarget(drawable);
        }
        return null;
    }
}
