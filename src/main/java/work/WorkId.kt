package work

/**
 * Names one run of a piece of work: the spec's id and which generation of that spec it is.
 */
data class WorkId(val workSpecId: String, val generation: Int = 0)
