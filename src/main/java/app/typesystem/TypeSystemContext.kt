package app.typesystem

import checker.CapturedTypeConstructor
import descriptors.TypeParameterDescriptor
import types.DefinitelyNotNullType
import types.FlexibleType
import types.ProjectedType
import types.SimpleType
import types.TypeConstructor
import types.TypeProjection
import types.UnwrappedType

/**
 * Type operations over marker interfaces. Some results are concrete types such as SimpleType or
 * UnwrappedType, so callers can depend on those classes.
 */
interface TypeSystemContext : TypeComparator {

    fun isStarProjection(argument: TypeArgumentMarker): Boolean

    fun projection(constructor: CapturedTypeConstructorMarker): TypeProjection

    fun isStubType(type: RigidTypeMarker): Boolean

    fun isOldCapturedType(type: CapturedTypeMarker): Boolean

    fun isDynamic(type: KotlinTypeMarker): Boolean

    fun isError(type: KotlinTypeMarker): Boolean

    fun lowerBoundIfFlexible(type: KotlinTypeMarker): RigidTypeMarker

    fun upperBoundCount(parameter: ConstructorParameterMarker): Int

    fun areEqualConstructors(first: TypeParameterMarker, second: TypeParameterMarker): Boolean

    fun isClassType(type: RigidTypeMarker): Boolean

    /**
     * Variance comes back as an Int; what each value means is left to the implementation.
     */
    fun variance(argument: TypeArgumentMarker): Int

    fun dependsOn(parameter: ConstructorParameterMarker, constructor: TypeParameterMarker): Boolean

    fun isAnyConstructor(constructor: TypeParameterMarker): Boolean

    fun isIntegerLiteralType(type: RigidTypeMarker): Boolean

    fun isSingleClassifierType(type: RigidTypeMarker): Boolean

    fun makeDefinitelyNotNull(type: RigidTypeMarker): DefinitelyNotNullType

    fun isClassConstructor(constructor: TypeParameterMarker): Boolean

    /**
     * Index-based accessors. The matching counts come from size, parameterCount and argumentCount.
     */
    fun argumentAt(list: TypeArgumentListMarker, index: Int): TypeArgumentMarker

    fun supertypes(constructor: TypeParameterMarker): Collection<KotlinTypeMarker>

    fun isIntersection(constructor: TypeParameterMarker): Boolean

    fun parameterAt(constructor: TypeParameterMarker, index: Int): ConstructorParameterMarker

    fun makeNullable(type: KotlinTypeMarker): KotlinTypeMarker

    fun constructorOf(type: KotlinTypeMarker): TypeParameterMarker

    fun asCapturedType(type: RigidTypeMarker): CapturedTypeMarker

    /**
     * The argument is a SubtypeContext, which is itself a KotlinTypeMarker.
     */
    fun lowerBound(type: SubtypeContext): SimpleType

    fun isDenotable(constructor: TypeParameterMarker): Boolean

    fun isNullableType(type: KotlinTypeMarker): Boolean

    fun isPrimitiveType(type: RigidTypeMarker): Boolean

    fun withNullability(type: RigidTypeMarker, nullable: Boolean): SimpleType

    /**
     * Takes a raw ArrayList<*>, so element types are not checked at compile time.
     */
    fun intersectTypes(types: ArrayList<*>): UnwrappedType

    fun hasFlexibleNullability(type: KotlinTypeMarker): Boolean

    fun upperBound(type: SubtypeContext): SimpleType

    fun argumentOf(type: RigidTypeMarker, index: Int): TypeArgumentMarker

    fun asSimpleType(type: KotlinTypeMarker): SimpleType

    fun upperBoundIfFlexible(type: KotlinTypeMarker): RigidTypeMarker

    fun isNothingConstructor(constructor: TypeParameterMarker): Boolean

    fun typeConstructor(type: RigidTypeMarker): TypeConstructor

    fun original(type: DefinitelyNotNullTypeMarker): SimpleType

    fun asFlexibleType(type: KotlinTypeMarker): FlexibleType

    fun argumentsOf(type: RigidTypeMarker): TypeArgumentListMarker

    fun isLocalConstructor(constructor: TypeParameterMarker): Boolean

    fun capturedConstructor(type: CapturedTypeMarker): CapturedTypeConstructor

    fun argumentCount(type: KotlinTypeMarker): Int

    fun isMarkedNullable(type: RigidTypeMarker): Boolean

    fun isTypeVariableType(type: KotlinTypeMarker): Boolean

    fun typeArgumentAt(type: KotlinTypeMarker, index: Int): TypeArgumentMarker

    fun asTypeArgument(type: KotlinTypeMarker): ProjectedType

    fun lowerType(type: CapturedTypeMarker): UnwrappedType

    fun captureStatus(type: CapturedTypeMarker): CaptureStatus

    fun size(list: TypeArgumentListMarker): Int

    fun originalIfDefinitelyNotNull(type: RigidTypeMarker): SimpleType

    fun typeOf(argument: TypeArgumentMarker): UnwrappedType

    /**
     * Returns Unit, so a mismatch cannot be reported through a return value.
     */
    fun verifyConstructor(type: RigidTypeMarker, constructor: TypeParameterMarker)

    fun isProjectionNotNull(type: CapturedTypeMarker): Boolean

    fun unwrap(type: KotlinTypeMarker): UnwrappedType

    /**
     * The argument is an ExtendedTypeContext, which is a TypeParameterMarker.
     */
    fun originalParameter(constructor: ExtendedTypeContext): TypeParameterDescriptor

    fun isFinalClassConstructor(constructor: TypeParameterMarker): Boolean

    fun possibleIntegerTypes(type: RigidTypeMarker): Collection<KotlinTypeMarker>

    fun parameterCount(constructor: TypeParameterMarker): Int

    fun isStubTypeForBuilderInference(type: RigidTypeMarker): Boolean
}
