package app.status

/**
 * The time left (ms) that the service's notification last showed, so the notification is posted
 * again only when the shown minute changes.
 */
object StatusHolder {
    var mLastLevel = 0L
}
