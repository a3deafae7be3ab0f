package app.types

import fh.i0_2
import kotlin.jvm.internal.Lambda

internal class EmptyTypesError(
        set: LinkedHashSet<i0_2>
) : Lambda<String>(0), () -> String {
    val types: Set<i0_2> = set

    /**
     * Message is built only on invoke, listing the input types comma-separated.
     */
    override fun invoke(): String = "This collections cannot be empty! input types: ${types.joinToString()}"
}
