package app.typesystem

/**
 * A TypeParameterMarker, and the argument type that originalParameter accepts.
 */
interface ExtendedTypeContext : TypeParameterMarker
