package app.types

import qf.r0_2

/**
 * Anything that can report one r0_2 type implements this interface.
 */
interface TypeSource {
    val type: r0_2
}
