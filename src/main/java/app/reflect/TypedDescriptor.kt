/*
 * A descriptor that is also annotated and carries a primary and a secondary name.
 */
package app.reflect

interface TypedDescriptor<T> : Descriptor, Annotated {

    val primaryName: String

    val secondaryName: String

}
