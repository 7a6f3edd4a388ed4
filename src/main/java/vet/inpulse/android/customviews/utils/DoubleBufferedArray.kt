package vet.inpulse.android.customviews.utils

/**
 * Writers fill the active buffer while getAll reads the inactive one; flip swaps their roles.
 */
class DoubleBufferedArray<T>(private val maxSize: Int) {

    private var active = 0
        get() = field

    private val inactive: Int
        get() = active xor 1

    private val buffers = Array(2) { ArrayList<T>(maxSize) }

    // Add an element to the active buffer
    fun add(data: T) {
        val buffer = buffers[active]
        if (buffer.size >= maxSize) {
            throw IllegalStateException("Buffer is full")
        }
        buffer.add(data)
    }

    // Add an array to the active buffer
    fun addAll(data: Array<T>) {
        addAll(data, 0, data.size)
    }

    // Add an array subset to the active buffer
    fun addAll(data: Array<T>, offset: Int, length: Int) {
        val buffer = buffers[active]
        // Checked before copying, so an oversized batch adds nothing.
        if (length + buffer.size > maxSize) {
            throw IllegalStateException(
                "Buffer can't fit data. Max size was ${maxSize}. Size was ${buffer.size + length}. Offset was ${offset}. Length was ${length}"
            )
        }
        for (i in offset..(offset + length - 1)) {
            buffer.add(data[i])
        }
    }

    // Add a collection to the active buffer
    fun addAll(data: Collection<T>) {
        val buffer = buffers[active]
        if (buffer.size + data.size > maxSize) {
            throw IllegalStateException(
                "Buffer can't fit data. Max size was ${maxSize}. Size was ${buffer.size + data.size}."
            )
        }
        buffer.addAll(data)
    }

    // Clear both buffers
    fun clear() {
        flip()
        // flip emptied the new active buffer; this empties the other.
        buffers[inactive].clear()
    }

    // Flip the buffers and clear the new active buffer
    fun flip() {
        active = active xor 1
        // The old active buffer stays readable by getAll until the next flip.
        buffers[active].clear()
    }

    // Copy the contents of the inactive buffer into dest
    fun getAll(dest: MutableCollection<T>) {
        buffers[inactive].forEach {
            dest.add(it)
        }
    }
}
