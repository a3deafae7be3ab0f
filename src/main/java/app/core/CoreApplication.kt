/*
 * Application base that stores itself in a static field when created. It then initializes ads,
 * schedules a daily cache-cleaning job, subscribes to two messaging topics, sets up notifications
 * and, when enabled, file logging. Every base and application context passes through
 * LocaleManager.applyLocale, and the locale is reapplied on configuration changes. WorkManager
 * gets a default configuration through the Configuration.Provider interface.
 */
package app.core

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.util.Log
import androidx.multidex.MultiDex
import app.locale.LocaleManager
import app.logging.FileLoggerTree
import app.options.LogFormats
import com.brilelin.helpers.AdsManager
import com.brilelin.helpers.NotificationHelper
import com.brilelin.vpnz.activities.MainActivity
import com.google.firebase.messaging.FirebaseMessaging
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import timber.log.Timber
import java.io.File
import java.util.concurrent.TimeUnit
import java.util.logging.FileHandler
import java.util.logging.Level

abstract class CoreApplication<T : BaseActivity<*>> : Application(), androidx.work.Configuration.Provider {
    companion object {
        /**
         * Set in onCreate; because it is lateinit, reading it before then throws.
         */
        lateinit var instance: Application
    }

    @Suppress("UNCHECKED_CAST")
    val mainActivityClass: Class<T> = MainActivity::class.java as Class<T>
    /**
     * Constant false, so onCreate never calls setupFileLogging.
     */
    val loggingEnabled: Boolean = false

    /**
     * WorkManager is set up on first use with its default configuration.
     */
    override fun getWorkManagerConfiguration() = androidx.work.Configuration.Builder().build()

    fun setupFileLogging() {
        val logsDir = File(getExternalFilesDir(null), "logs")
        if (!logsDir.exists()) {
            logsDir.mkdir()
        }
        val logFolder = logsDir.absolutePath
        val folder = File(logFolder)
        if (!folder.isDirectory) {
            folder.mkdirs()
        }

        // Joins the parts with exactly one slash between them. For example, "/x/logs" and
        // "zvpn.log" give "/x/logs/zvpn.log", and "/x/logs/" with "/zvpn.log" also gives
        // "/x/logs/zvpn.log".
        val parts = arrayOf(logFolder, "zvpn.log")
        val builder = StringBuilder()
        var endsWithSlash = false
        for (raw in parts) {
            // Removes leading and trailing characters up to and including the space character, so
            // whitespace and control characters are both trimmed.
            val part = raw.trim { it <= ' ' }
            if (builder.isEmpty()) {
                builder.append(part)
            } else {
                // Empty parts after the first are skipped and leave endsWithSlash as it was.
                if (part.isEmpty()) {
                    continue
                }
                if (endsWithSlash) {
                    if (part.startsWith("/")) {
                        if (part.length > 1) {
                            builder.append(part.substring(1))
                        }
                    } else {
                        builder.append(part)
                    }
                } else if (part.startsWith("/")) {
                    builder.append(part)
                } else {
                    builder.append("/")
                    builder.append(part)
                }
            }
            endsWithSlash = part.endsWith("/")
        }
        val path = builder.toString()

        val logger = FileLoggerTree.NamedFileLogger()
        logger.level = Level.ALL
        // A handler is added only when the logger has none yet.
        if (logger.handlers.isEmpty()) {
            // Limit of 1000000 bytes, a single file and append mode, so existing log content is
            // kept across starts.
            val handler = FileHandler(path, 1000000, 1, true)
            handler.formatter = FileLoggerTree.LogRecordFormatter()
            logger.addHandler(handler)
        }
        val fileTree = FileLoggerTree(logger, path, Log.DEBUG, LogFormats.DEFAULT)

        Timber.plant(fileTree)
    }

    final override fun attachBaseContext(baseContext: Context) {
        super.attachBaseContext(LocaleManager.applyLocale(baseContext))
        MultiDex.install(this)
    }

    final override fun getApplicationContext(): Context =
        LocaleManager.applyLocale(super.getApplicationContext())

    final override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        LocaleManager.applyLocale(this)
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        AdsManager.initialize(this)
        val workManager = WorkManager.getInstance(this)
        val cleanRequest = PeriodicWorkRequest.Builder(CleanCacheWorker::class.java, 1, TimeUnit.DAYS).build()
        // KEEP leaves an already scheduled "clean_cache" job in place, so relaunching the app does
        // not reset its one-day period.
        workManager.enqueueUniquePeriodicWork("clean_cache", ExistingPeriodicWorkPolicy.KEEP, cleanRequest)

        FirebaseMessaging.getInstance().run {
            subscribeToTopic("require-servers-update")
            // this@CoreApplication is needed because, inside run, this refers to the
            // FirebaseMessaging instance.
            subscribeToTopic("${this@CoreApplication.packageName}~all")
        }

        if (loggingEnabled) {
            setupFileLogging()
        }

        // Notification channels exist only from Android O, so they are created only there, while
        // setup runs on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationHelper.createChannels(this)
        }
        NotificationHelper.setup(this, mainActivityClass)
    }
}
