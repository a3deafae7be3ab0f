/*
 * A property seen as an Invocable that yields its value V.
 */
package app.reflect

interface SimpleProperty<out V : Any?> : Invocable<V>
