package types

/*
 * The Kotlin compiler's type classes (kotlin-compiler-embeddable), under the names the type-system
 * declarations use.
 */

typealias DefinitelyNotNullType = org.jetbrains.kotlin.types.DefinitelyNotNullType
typealias FlexibleType = org.jetbrains.kotlin.types.FlexibleType
/** A type used as a type argument, with its projection. */
typealias ProjectedType = org.jetbrains.kotlin.types.TypeProjectionImpl
typealias SimpleType = org.jetbrains.kotlin.types.SimpleType
typealias TypeConstructor = org.jetbrains.kotlin.types.TypeConstructor
typealias TypeProjection = org.jetbrains.kotlin.types.TypeProjection
typealias UnwrappedType = org.jetbrains.kotlin.types.UnwrappedType
