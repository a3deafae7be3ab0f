/*
 * Declares one check for whether two rigid type markers are the same type.
 */
package app.typesystem

import org.jetbrains.kotlin.types.model.RigidTypeMarker

interface TypeComparator {

    fun isSameType(type: RigidTypeMarker, type2: RigidTypeMarker): Boolean
}
