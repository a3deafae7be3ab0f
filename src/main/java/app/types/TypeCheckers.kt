package app.types

import org.jetbrains.kotlin.types.KotlinType
import org.jetbrains.kotlin.types.checker.KotlinTypeChecker
import org.jetbrains.kotlin.types.checker.TypeIntersector

/** The compiler's type checker, which EqualTypesFunction binds as its receiver. */
typealias TypeChecker = KotlinTypeChecker

/** The compiler's type intersector, which declares isStrictSupertype. */
typealias TypeCheckers = TypeIntersector

object TypeCheckerProvider {
    val checker: KotlinTypeChecker = KotlinTypeChecker.DEFAULT
}

/** Subtyping under the name StrictSupertypeFunction calls. */
fun KotlinTypeChecker.isSubtype(subtype: KotlinType, supertype: KotlinType): Boolean =
    isSubtypeOf(subtype, supertype)
