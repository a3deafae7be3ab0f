package app.drawable

import android.app.Application
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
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
        val bitmap = BitmapDrawable(app.resources, Bitmap.createBitmap(10, 20, Bitmap.Config.ARGB_8888))
        assertTrue(decoder.b(bitmap, null))
        val resource = decoder.a(bitmap, 10, 20, null) as DrawableTarget
        assertEquals(800, resource.b())
        assertEquals(BitmapDrawable::class.java, resource.c())
        assertNotSame(bitmap, resource.get())
        // A missing width (-1) makes the product negative, so one byte is counted.
        val widthless = object : ColorDrawable() {
            override fun getIntrinsicHeight() = 5
        }
        assertEquals(1, (decoder.a(widthless, 0, 0, null) as DrawableTarget).b())
        assertNull(decoder.a(null, 0, 0, null))
    }

    @Test
    fun loadsResourceDrawablesWithAndWithoutTheme() {
        val id = android.R.drawable.ic_delete
        assertNotNull(ResourceDrawableLoader.loadDrawable(app, app, id, null))
        assertNotNull(ResourceDrawableLoader.loadDrawable(app, app, id, app.theme))
    }
}
