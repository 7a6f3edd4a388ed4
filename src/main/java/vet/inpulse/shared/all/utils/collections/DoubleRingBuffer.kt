/*
 * Alternates two ring buffers: produce writes into the current one, and each consume empties the
 * other, makes it current and reads the buffer just filled, so producers write elsewhere while op
 * runs.
 */
package vet.inpulse.shared.all.utils.collections

class DoubleRingBuffer<T>(
    val capacity: Int,
    builder: (Int) -> T,
) {
    private val buffer1 = RingBuffer(capacity, builder)
    private val buffer2 = RingBuffer(capacity, builder)

    var flagBuffer = true
    internal val currentBuffer get() = if (flagBuffer) buffer1 else buffer2
    private val otherBuffer get() = if (flagBuffer) buffer2 else buffer1
    /**
     * Clearing happens before the flag flips, so items a consume left unread are dropped at the
     * following consume.
     */
    private fun swapBuffer(): RingBuffer<T> = currentBuffer.also{otherBuffer.clear(); flagBuffer = !flagBuffer}


    fun clear() {
        buffer1.clear()
        buffer2.clear()
    }

    /**
     * The default size() runs before the swap, so it counts the buffer about to be consumed.
     */
    fun consume(desiredAmount: Int = size(), op: (List<T>, List<T>) -> Unit) { swapBuffer() .consume(desiredAmount, op) }
    fun consume(desiredAmount: Int = size(), op: (Sequence<T>) -> Unit) { swapBuffer()  .consume(desiredAmount, op) }

    fun produce(amount: Int, op: (List<T>, List<T>) -> Unit)            { currentBuffer .produce(amount, op) }
    fun produce(amount: Int, op: (Sequence<T>) -> Unit)                 { currentBuffer .produce(amount, op) }
    fun produce(op: (T) -> Unit)                                        { currentBuffer .produce(op) }

    fun isEmpty() = size() == 0
    fun size() = currentBuffer.size()
}
