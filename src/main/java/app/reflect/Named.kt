/*
 * Declares a single read-only name for things that carry one.
 */
package app.reflect

interface Named {

    val name: String

}
