/*
 * A property read from a receiver T through a getter, and callable as a function of T.
 */
package app.reflect

interface ReadableProperty<T : Any?, out V : Any?> : SimpleProperty<V>, (T) -> V {

    val getter: PropertyGetter<T, V>

    fun get(arg: T): V

    interface PropertyGetter<T : Any?, out V : Any?> : ReturningCallable<V>, (T) -> V

}
