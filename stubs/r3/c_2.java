// Stand-in for Glide's GifDrawable (Glide is not in this build), reduced to its first frame,
// reached as b.a.l like the library's state and frame loader.
package r3;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class c_2 extends Drawable {
    public final State b;

    public c_2(Bitmap firstFrame) {
        this.b = new State(new FrameLoader(firstFrame));
    }

    public static final class State {
        public final FrameLoader a;

        State(FrameLoader frameLoader) {
            this.a = frameLoader;
        }
    }

    public static final class FrameLoader {
        public final Bitmap l;

        FrameLoader(Bitmap firstFrame) {
            this.l = firstFrame;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(b.a.l, null, getBounds(), null);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return b.a.l.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return b.a.l.getHeight();
    }
}
