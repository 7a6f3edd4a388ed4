package vet.inpulse.shared.all.utils.collections

/** Allows a circular access to the contained [buffer]
 *
 * This is optimal for those cases which look like the following:
 *   val elementAt = buffer.elementAt(index)
 *   i = (i + 1) % buffer.size
 * A better way to do that is with
 *   val element = circularBufferInstance.next()
 * Where [next] handles to keep track of the index internally */
class CircularList<T>(val buffer: List<T>, initialIndex: Int = 0) {
    private var pointer = initialIndex
    /**
     * Returns the element at the pointer, then advances it and wraps to 0 at the end. An empty
     * list, or an initialIndex outside the list, throws on the first call.
     */
    fun next() = buffer[pointer].also { ++pointer; if (pointer >= buffer.size) pointer = 0 }
}
