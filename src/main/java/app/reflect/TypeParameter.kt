/*
 * An annotated type parameter that exposes its upper bounds as TypeInfo values.
 */
package app.reflect

interface TypeParameter : Annotated {

    val upperBounds: List<TypeInfo>

}
