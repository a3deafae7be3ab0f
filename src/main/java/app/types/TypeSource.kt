package app.types

import org.jetbrains.kotlin.types.KotlinType

/**
 * Anything that can report one KotlinType implements this interface.
 */
interface TypeSource {
    val type: KotlinType
}
