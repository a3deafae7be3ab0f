/*
 * Callable reference bound to a TypeChecker: invoke passes both types to that checker's
 * equalTypes, while owner, name and signature supply reflection details for that method.
 */
package app.types

import org.jetbrains.kotlin.types.KotlinType
import kotlin.jvm.internal.FunctionReference
import kotlin.reflect.KDeclarationContainer

class EqualTypesFunction(checker: TypeChecker) : FunctionReference(2, checker),
        (KotlinType, KotlinType) -> Any? {
    override fun getOwner(): KDeclarationContainer = TypeChecker::class

    override fun getSignature(): String =
            "equalTypes(Lorg/jetbrains/kotlin/types/KotlinType;Lorg/jetbrains/kotlin/types/KotlinType;)Z"

    override val name: String
        get() = "equalTypes"

    override fun invoke(p0: KotlinType, p1: KotlinType): Boolean = (receiver as TypeChecker).equalTypes(p0, p1)
}
