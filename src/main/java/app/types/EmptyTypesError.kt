/*
 * Zero-argument function that builds a message naming every type in the set, in insertion order.
 */
package app.types

import org.jetbrains.kotlin.types.KotlinType
import kotlin.jvm.internal.Lambda

internal class EmptyTypesError(
        set: LinkedHashSet<KotlinType>
) : Lambda<String>(0), () -> String {
    val types: Set<KotlinType> = set

    override fun invoke(): String = "This collections cannot be empty! input types: ${types.joinToString()}"
}
