package semantics

/**
 * Pairs an accessibility [label] with the [action] to perform.
 */
data class AccessibilityAction(val label: String?, val action: Function<*>?)
