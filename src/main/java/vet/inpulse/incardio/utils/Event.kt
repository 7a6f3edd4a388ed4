package vet.inpulse.incardio.utils

/**
 * A value handed out through a LiveData that is to be consumed once, such as a navigation or an
 * error to show: [contentIfNotHandled] gives it to the first reader only, [peekContent] to all.
 */
open class Event<out T>(private val content: T) {

    var hasBeenHandled = false
        private set

    val contentIfNotHandled: T?
        get() = if (hasBeenHandled) {
            null
        } else {
            hasBeenHandled = true
            content
        }

    fun peekContent(): T = content
}
