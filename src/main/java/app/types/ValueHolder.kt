/*
 * Holder whose read-only value is always null, set at declaration.
 */
package app.types

internal class ValueHolder<T : Any> {
    val value: T? = null
}
