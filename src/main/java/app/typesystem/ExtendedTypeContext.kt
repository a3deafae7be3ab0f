package app.typesystem

import org.jetbrains.kotlin.types.model.TypeConstructorMarker

/**
 * A TypeConstructorMarker, and the argument type that originalParameter accepts.
 */
interface ExtendedTypeContext : TypeConstructorMarker
