/*
 * A Kotlin type marker that TypeSystemContext's lowerBound and upperBound take as input.
 */
package app.typesystem

import org.jetbrains.kotlin.types.model.KotlinTypeMarker

interface SubtypeContext : KotlinTypeMarker
