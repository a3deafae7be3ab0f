/*
 * Two-argument function that ignores its bound target and asks TypeCheckerProvider.checker
 * instead.
 */
package app.types

import org.jetbrains.kotlin.types.KotlinType
import kotlin.jvm.internal.FunctionReference
import kotlin.reflect.KDeclarationContainer

class StrictSupertypeFunction(target: Any?) : FunctionReference(2, target),
        (KotlinType, KotlinType) -> Any? {
    override fun getOwner(): KDeclarationContainer = TypeCheckers::class

    override fun getSignature(): String =
            "isStrictSupertype(Lorg/jetbrains/kotlin/types/KotlinType;Lorg/jetbrains/kotlin/types/KotlinType;)Z"

    override val name: String
        get() = "isStrictSupertype"

    /**
     * True only when p0 is a subtype of p1 but not the reverse: Int and Any give true, while two
     * equal types give false.
     */
    override fun invoke(p0: KotlinType, p1: KotlinType): Boolean {
        val checker = TypeCheckerProvider.checker
        return checker.isSubtype(p0, p1) && !checker.isSubtype(p1, p0)
    }
}
