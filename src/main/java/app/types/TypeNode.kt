/*
 * Singly linked list of types; next is null at the last node.
 */
package app.types

import org.jetbrains.kotlin.types.KotlinType

internal class TypeNode(
        val type: KotlinType,
        val next: TypeNode?
)
