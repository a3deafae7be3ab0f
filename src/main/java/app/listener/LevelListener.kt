package app.listener

/** The free connection's countdown (timer.LevelListener) under the name the level watcher uses. */
typealias LevelListener = timer.LevelListener
