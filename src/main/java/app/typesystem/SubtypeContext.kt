package app.typesystem

/**
 * Because this is itself a KotlinTypeMarker, lowerBound and upperBound can take it.
 */
interface SubtypeContext : KotlinTypeMarker
