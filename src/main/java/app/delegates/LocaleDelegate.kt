package app.delegates

/**
 * Locale settings handed to the application: a kind and its flags.
 */
class LocaleDelegate(kind: Int, flags: Int)
