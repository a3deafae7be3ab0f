/*
 * A property that reads its value V with no receiver, as a function.
 */
package app.reflect

interface ValueProperty<V : Any?> : SimpleProperty<V>, () -> V
