package app.typesystem

/**
 * Compares two rigid type markers for equality.
 */
interface TypeComparator {

    fun isSameType(type: RigidTypeMarker, type2: RigidTypeMarker): Boolean
}
