/*
 * Describes a type by its nullability and an annotated type object.
 */
package app.reflect

interface TypeInfo {

    val isNullable: Boolean

    val type: Annotated

}
