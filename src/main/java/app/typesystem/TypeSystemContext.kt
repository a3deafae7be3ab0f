/*
 * Declares operations over Kotlin's type-model markers: classifying types and constructors,
 * walking arguments, parameters and supertypes, handling flexible, captured, definitely-not-null
 * and integer-literal types, and building nullable, not-null and intersected types. Many queries
 * take generic markers but return concrete classes such as SimpleType, UnwrappedType or
 * TypeConstructor, so implementations must map markers onto those classes. Through TypeComparator,
 * isSameType belongs to the same contract.
 */
package app.typesystem

import org.jetbrains.kotlin.types.model.CaptureStatus
import org.jetbrains.kotlin.types.model.CapturedTypeConstructorMarker
import org.jetbrains.kotlin.types.model.CapturedTypeMarker
import org.jetbrains.kotlin.types.model.DefinitelyNotNullTypeMarker
import org.jetbrains.kotlin.types.model.KotlinTypeMarker
import org.jetbrains.kotlin.types.model.RigidTypeMarker
import org.jetbrains.kotlin.types.model.TypeArgumentListMarker
import org.jetbrains.kotlin.types.model.TypeArgumentMarker
import org.jetbrains.kotlin.types.model.TypeConstructorMarker
import org.jetbrains.kotlin.types.model.TypeParameterMarker

import checker.CapturedTypeConstructor
import descriptors.TypeParameterDescriptor
import types.DefinitelyNotNullType
import types.FlexibleType
import types.ProjectedType
import types.SimpleType
import types.TypeConstructor
import types.TypeProjection
import types.UnwrappedType

interface TypeSystemContext : TypeComparator {

    fun isStarProjection(argument: TypeArgumentMarker): Boolean

    /**
     * Maps a captured constructor to a concrete TypeProjection; capturedConstructor gets such a
     * constructor from a captured type.
     */
    fun projection(constructor: CapturedTypeConstructorMarker): TypeProjection

    fun isStubType(type: RigidTypeMarker): Boolean

    fun isOldCapturedType(type: CapturedTypeMarker): Boolean

    fun isDynamic(type: KotlinTypeMarker): Boolean

    fun isError(type: KotlinTypeMarker): Boolean

    fun lowerBoundIfFlexible(type: KotlinTypeMarker): RigidTypeMarker

    fun upperBoundCount(parameter: TypeParameterMarker): Int

    fun areEqualConstructors(first: TypeConstructorMarker, second: TypeConstructorMarker): Boolean

    fun isClassType(type: RigidTypeMarker): Boolean

    /**
     * Reports variance as a plain Int rather than an enum, so implementations and callers must
     * agree on what each value means.
     */
    fun variance(argument: TypeArgumentMarker): Int

    fun dependsOn(parameter: TypeParameterMarker, constructor: TypeConstructorMarker): Boolean

    fun isAnyConstructor(constructor: TypeConstructorMarker): Boolean

    fun isIntegerLiteralType(type: RigidTypeMarker): Boolean

    fun isSingleClassifierType(type: RigidTypeMarker): Boolean

    fun makeDefinitelyNotNull(type: RigidTypeMarker): DefinitelyNotNullType

    fun isClassConstructor(constructor: TypeConstructorMarker): Boolean

    /**
     * Indexes a list obtained from argumentsOf; bound the index with size on that same list.
     */
    fun argumentAt(list: TypeArgumentListMarker, index: Int): TypeArgumentMarker

    fun supertypes(constructor: TypeConstructorMarker): Collection<KotlinTypeMarker>

    fun isIntersection(constructor: TypeConstructorMarker): Boolean

    fun parameterAt(constructor: TypeConstructorMarker, index: Int): TypeParameterMarker

    fun makeNullable(type: KotlinTypeMarker): KotlinTypeMarker

    /**
     * Works on any marker and yields a marker, while typeConstructor accepts only rigid types and
     * returns the concrete TypeConstructor.
     */
    fun constructorOf(type: KotlinTypeMarker): TypeConstructorMarker

    fun asCapturedType(type: RigidTypeMarker): CapturedTypeMarker

    /**
     * Accepts a SubtypeContext rather than a bare marker and returns a concrete SimpleType;
     * upperBound has the same shape.
     */
    fun lowerBound(type: SubtypeContext): SimpleType

    fun isDenotable(constructor: TypeConstructorMarker): Boolean

    fun isNullableType(type: KotlinTypeMarker): Boolean

    fun isPrimitiveType(type: RigidTypeMarker): Boolean

    /**
     * Sets nullability from a flag and returns a concrete SimpleType, while makeNullable takes any
     * marker and returns a marker.
     */
    fun withNullability(type: RigidTypeMarker, nullable: Boolean): SimpleType

    /**
     * The list is star-projected, so the compiler does not fix what its elements must be; that is
     * left to callers and implementations.
     */
    fun intersectTypes(types: ArrayList<*>): UnwrappedType

    fun hasFlexibleNullability(type: KotlinTypeMarker): Boolean

    fun upperBound(type: SubtypeContext): SimpleType

    /**
     * Reads one argument of a rigid type by index; typeArgumentAt does this for any marker, and
     * argumentCount bounds the index.
     */
    fun argumentOf(type: RigidTypeMarker, index: Int): TypeArgumentMarker

    /**
     * Declared with a non-null result, so the marker's kind should be known before calling;
     * asFlexibleType and asCapturedType have the same shape.
     */
    fun asSimpleType(type: KotlinTypeMarker): SimpleType

    fun upperBoundIfFlexible(type: KotlinTypeMarker): RigidTypeMarker

    fun isNothingConstructor(constructor: TypeConstructorMarker): Boolean

    fun typeConstructor(type: RigidTypeMarker): TypeConstructor

    fun original(type: DefinitelyNotNullTypeMarker): SimpleType

    fun asFlexibleType(type: KotlinTypeMarker): FlexibleType

    fun argumentsOf(type: RigidTypeMarker): TypeArgumentListMarker

    fun isLocalConstructor(constructor: TypeConstructorMarker): Boolean

    fun capturedConstructor(type: CapturedTypeMarker): CapturedTypeConstructor

    fun argumentCount(type: KotlinTypeMarker): Int

    /**
     * Accepts only rigid types, whereas isNullableType and hasFlexibleNullability take any marker.
     */
    fun isMarkedNullable(type: RigidTypeMarker): Boolean

    fun isTypeVariableType(type: KotlinTypeMarker): Boolean

    fun typeArgumentAt(type: KotlinTypeMarker, index: Int): TypeArgumentMarker

    fun asTypeArgument(type: KotlinTypeMarker): ProjectedType

    fun lowerType(type: CapturedTypeMarker): UnwrappedType

    fun captureStatus(type: CapturedTypeMarker): CaptureStatus

    fun size(list: TypeArgumentListMarker): Int

    fun originalIfDefinitelyNotNull(type: RigidTypeMarker): SimpleType

    fun typeOf(argument: TypeArgumentMarker): UnwrappedType

    fun verifyConstructor(type: RigidTypeMarker, constructor: TypeConstructorMarker)

    fun isProjectionNotNull(type: CapturedTypeMarker): Boolean

    fun unwrap(type: KotlinTypeMarker): UnwrappedType

    /**
     * The argument is an ExtendedTypeContext, which is a TypeConstructorMarker.
     */
    fun originalParameter(constructor: ExtendedTypeContext): TypeParameterDescriptor

    fun isFinalClassConstructor(constructor: TypeConstructorMarker): Boolean

    fun possibleIntegerTypes(type: RigidTypeMarker): Collection<KotlinTypeMarker>

    fun parameterCount(constructor: TypeConstructorMarker): Int

    fun isStubTypeForBuilderInference(type: RigidTypeMarker): Boolean
}
