package app.core

/**
 * Gives a screen's name, as used in logs. BaseFragment's toString returns it.
 */
interface Describable {
    fun describe(): String
}
