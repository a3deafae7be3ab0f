/*
 * Combines a property read from a receiver T with a plain property yielding V.
 */
package app.reflect

interface PropertyReference<T : Any?, V : Any?> : ReadableProperty<T, V>, SimpleProperty<V>
