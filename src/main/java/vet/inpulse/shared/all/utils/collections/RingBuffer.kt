package vet.inpulse.shared.all.utils.collections

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * AtomicRingBuffer
 *
 * Safety Guarantees:
 * - Single consumer only
 * - Single producer only
 * - Writes are immutable (cannot overwrite data who is not in the buffer anymore to the producer)
 */
class RingBuffer<T>(
    val capacity: Int,
    builder: (Int) -> T
) {
    private val buffer = MutableList(capacity, builder)

    // the head and the tail should always be between 0 (inclusive) and capacity (exclusive)
    private val head = AtomicInteger(0)
    private val tail = AtomicInteger(0)
    /**
     * Tells a full buffer from an empty one, since both have head == tail.
     */
    private val full = AtomicBoolean(false)

    private fun calculateSize(head: Int, tail: Int): Int {
        // Example: capacity 8, head 2, tail 6 gives -4 + 8 = 4 elements.
        val size = head - tail
        return when {
            size > 0 -> size
            size == 0 -> if (full.get()) capacity else 0
            else -> size + capacity
        }
    }

    /**
     * Returns the value before the increment. It wraps only once, so amount must not exceed
     * capacity. Example: capacity 8, current 6, amount 5 stores 3 and returns 6.
     */
    private fun getAndIncrementWrapping(counter: AtomicInteger, amount: Int): Int {
        while (true) {
            val current = counter.get()
            var next = current + amount
            if (next >= capacity) {
                next -= capacity
            }
            if (counter.compareAndSet(current, next)) {
                return current
            }
            // Retry if the values have changed
        }
    }

    data class FirstAndSecondList<T>(val first: List<T>, val second: List<T>)
    /**
     * A range that wraps is split in two. Example: capacity 8, start 6, length 5 gives [6, 8) and
     * [0, 3). Both parts are views on the backing list.
     */
    private fun getBufferChunk(startIndex: Int, length: Int): FirstAndSecondList<T> {
        return if (startIndex + length <= capacity) {
            FirstAndSecondList(buffer.subList(startIndex, startIndex + length), emptyList())
        } else {
            val firstPartSize = minOf(length, capacity - startIndex)
            val firstPart = buffer.subList(startIndex, startIndex + firstPartSize)
            val secondPart = buffer.subList(0, length - firstPartSize)
            FirstAndSecondList(firstPart, secondPart)
        }
    }

    /**
     * Clears the ring buffer, resetting the head, tail, and full flag.
     */
    fun clear() {
        full.set(false)
        tail.set(0)
        head.set(0)
    }

    /**
     * Consumes elements from the ring buffer.
     *
     * @param op A function that processes the consumed elements as two sublists.
     */
    fun consume(desiredAmount: Int = size(), op: (List<T>, List<T>) -> Unit) {
        if (desiredAmount > 0) {
            val consumeAmount = minOf(desiredAmount, size())
            // The tail advances after op runs, so the producer does not reuse these slots while
            // op is still reading them.
            val startIndex = tail.get()
            if (consumeAmount > 0) {
                val (firstPart, secondPart) = getBufferChunk(startIndex, consumeAmount)
                op(firstPart, secondPart)
            }
            getAndIncrementWrapping(tail, consumeAmount)
            full.set(false) // Ensure full flag is reset after consumption
        }
    }

    /**
     * Consumes elements as sequence
     */
    fun consume(desiredAmount: Int = size(), op: (Sequence<T>) -> Unit)
            = consume(desiredAmount ) { first, second -> op(first.asSequence() + second.asSequence()) }


    /**
     * Consumes [amount] of elements from the ring buffer without processing them.
     */
    fun consume(amount: Int) = consume(amount) { _, _ -> }

    /**
     * Produces elements into the ring buffer.
     *
     * @param op A function that provides access to the produced elements as two sublists.
     */
    fun produce(amount: Int,
                op: (List<T>, List<T>) -> Unit) {
        require (amount <= capacity) { "Amount to be produced should not be bigger than the buffer capacity" }

        if (amount <= 0) return
        // The tail is read before the head advances, so currentSize is the size before this write.
        val consumePoint = tail.get()
        val startIndex = head.get()
        val currentSize = calculateSize(startIndex, consumePoint)
        val (firstPart, secondPart) = getBufferChunk(startIndex, amount)
        op(firstPart, secondPart)
        getAndIncrementWrapping(head, amount)
        // When the write reaches capacity, the oldest elements are dropped by moving the tail to
        // the new head. The compare-and-set skips this if the consumer has moved the tail since it
        // was read. Example: capacity 8, size 6, amount 3 gives 9 >= 8.
        if (amount + currentSize >= capacity) {
            // Buffer is full; set tail to head and mark as full
            if (tail.compareAndSet(consumePoint, head.get()))
                full.set(true)
        }
    }

    fun produce(amount: Int, op: (Sequence<T>) -> Unit)
            = produce(amount) { first, second -> op(first.asSequence() + second.asSequence()) }

    fun produce(op: (T) -> Unit)
            = produce(1, {it: List<T>, _ ->  op(it[0])})


    /**
     * Returns the current size of the ring buffer.
     */
    fun size(): Int {
        val headValue = head.get()
        val tailValue = tail.get()
        return calculateSize(headValue, tailValue)
    }

    /**
     * Provides a string representation of the ring buffer.
     */
    override fun toString(): String {
        val headValue = head.get()
        val tailValue = tail.get()
        val sb = StringBuilder()
        sb.append("Head: ").append(headValue).append("   ")
            .append("Tail: ").append(tailValue).append("  ")
            .append("Buffer: ").append(buffer)
        return sb.toString()
    }
}
