package app.core

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters

/**
 * The daily "clean_cache" work: empties the cache folder. The HTTP cache is left alone, since
 * it keeps its own size limit.
 */
class CleanCacheWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork(): Result {
        applicationContext.cacheDir.listFiles()?.filter { it.name != "http-cache" }?.forEach { it.deleteRecursively() }
        return Result.success()
    }
}
