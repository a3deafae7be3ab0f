package timer

import android.os.SystemClock

/**
 * The free connection's countdown. start() sets the total and the deadline; each tick() reports
 * the time left through onLevelChanged, and the timer is finished once none is left. A deadline
 * moved later (more time) counts from the next tick on.
 */
open class LevelListener {
    var timerMillis = 0L
    var deadlineMillis = 0L
    var isFinished = true
        private set

    val timeLeft: Long
        get() = (deadlineMillis - SystemClock.elapsedRealtime()).coerceAtLeast(0)

    open fun onLevelStart() {}

    open fun onLevelChanged(value: Long) {}

    fun start(millis: Long) {
        timerMillis = millis
        deadlineMillis = SystemClock.elapsedRealtime() + millis
        isFinished = false
        onLevelStart()
    }

    fun tick() {
        if (isFinished) return
        val left = timeLeft
        isFinished = left == 0L
        onLevelChanged(left)
    }

    fun cancel() {
        isFinished = true
    }
}
