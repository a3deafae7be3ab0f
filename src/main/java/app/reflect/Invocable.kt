/*
 * A named callable that takes varargs, returns R and describes its return type.
 */
package app.reflect

interface Invocable<out R : Any?> {

    fun call(vararg args: Any?): R

    val returnType: TypeInfo

    val name: String

}
