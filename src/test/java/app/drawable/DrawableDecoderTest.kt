/*
 * Checks DrawableDecoder, which accepts a Drawable and returns a NonOwnedDrawableResource holding
 * a different drawable object, sized at width × height × 4 bytes. It also checks
 * ResourceDrawableLoader with a null theme and with the app's theme, all under a plain
 * Application.
 */
package app.drawable

import android.app.Application
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import com.bumptech.glide.load.Options
import java.util.Optional
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DrawableDecoderTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun decodesToResourcesSizedAtFourBytesAPixel() {
        val decoder = DrawableDecoder()
        val options = Options()
        val bitmap = BitmapDrawable(app.resources, Bitmap.createBitmap(10, 20, Bitmap.Config.ARGB_8888))
        assertTrue(decoder.handles(bitmap, options))
        val resource = decoder.decode(bitmap, 10, 20, options) as NonOwnedDrawableResource
        // 10 × 20 pixels × 4 bytes = 800.
        assertEquals(800, resource.size)
        assertEquals(BitmapDrawable::class.java, resource.resourceClass)
        // The resource hands back a new drawable, not the one given to decode.
        assertNotSame(bitmap, resource.get())
        // A missing width (-1) makes the product negative, so one byte is counted.
        val widthless = object : ColorDrawable() {
            override fun getIntrinsicHeight() = 5
        }
        assertEquals(1, (decoder.decode(widthless, 0, 0, options) as NonOwnedDrawableResource).size)
        // Glide marks the source non-null, so a Java-typed null reaches the app's own null branch.
        assertNull(decoder.decode(Optional.empty<Any>().orElse(null), 0, 0, options))
    }

    @Test
    fun loadsResourceDrawablesWithAndWithoutTheme() {
        val id = android.R.drawable.ic_delete
        assertNotNull(ResourceDrawableLoader.loadDrawable(app, app, id, null))
        assertNotNull(ResourceDrawableLoader.loadDrawable(app, app, id, app.theme))
    }
}
