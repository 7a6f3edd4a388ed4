package semantics

/**
 * Returns null when invoked.
 */
object NullProvider : () -> Any? {
    /**
     * Holds no state, so one shared instance serves every caller.
     */
    override operator fun invoke(): Any? = null
}
