package app.typesystem

/*
 * The compiler's type-system markers (org.jetbrains.kotlin.types.model), under the names
 * TypeSystemContext uses. There a TypeParameterMarker is what a type is built from (its
 * constructor: areEqualConstructors, supertypes, parameterAt), and a ConstructorParameterMarker
 * is one declared parameter of such a constructor.
 */

typealias KotlinTypeMarker = org.jetbrains.kotlin.types.model.KotlinTypeMarker
typealias RigidTypeMarker = org.jetbrains.kotlin.types.model.RigidTypeMarker
typealias TypeArgumentMarker = org.jetbrains.kotlin.types.model.TypeArgumentMarker
typealias TypeArgumentListMarker = org.jetbrains.kotlin.types.model.TypeArgumentListMarker
typealias TypeParameterMarker = org.jetbrains.kotlin.types.model.TypeConstructorMarker
typealias ConstructorParameterMarker = org.jetbrains.kotlin.types.model.TypeParameterMarker
typealias CapturedTypeMarker = org.jetbrains.kotlin.types.model.CapturedTypeMarker
typealias CapturedTypeConstructorMarker = org.jetbrains.kotlin.types.model.CapturedTypeConstructorMarker
typealias DefinitelyNotNullTypeMarker = org.jetbrains.kotlin.types.model.DefinitelyNotNullTypeMarker
typealias CaptureStatus = org.jetbrains.kotlin.types.model.CaptureStatus
