/*
 * Checks that setupFileLogging plants a FileLoggerTree that writes to logs/zvpn.log under the
 * external files directory. Info lines are kept with a timestamp, level letter and tag, while
 * verbose lines are dropped.
 */
package app.logging

import app.core.CoreApplication
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import timber.log.Timber
import java.io.File
import java.util.logging.Logger

@RunWith(RobolectricTestRunner::class)
class FileLoggingTest {
    @After
    fun tearDown() {
        // The tree's logger field is private and read by reflection, so its handlers can be closed
        // and the file released before the tree is uprooted.
        Timber.forest().filterIsInstance<FileLoggerTree>().forEach { tree ->
            val logger = FileLoggerTree::class.java.getDeclaredField("logger").apply { isAccessible = true }.get(tree) as Logger
            logger.handlers.forEach { it.close() }
            Timber.uproot(tree)
        }
    }

    @Test
    fun timberCallsFromDebugUpLandInTheLogFileWithTheirLevel() {
        // There is no @Config here, so the application is the manifest's CoreApplication.
        val app = RuntimeEnvironment.getApplication() as CoreApplication<*>
        app.setupFileLogging()
        Timber.tag("Vpn").i("connected")
        Timber.v("too detailed")
        val lines = File(app.getExternalFilesDir(null), "logs/zvpn.log").readLines()
        assertTrue(lines.toString(), lines.any { it.matches(Regex("""\d{4}-\d\d-\d\d \d\d:\d\d:\d\d\.\d{3} I/Vpn: connected""")) })
        assertFalse(lines.any { it.contains("too detailed") })
    }
}
