/*
 * Pairs an RxJava multi-producer single-consumer queue with a fair semaphore that counts the
 * offered elements, so a consumer can wait for data by blocking or with a timeout.
 */
package vet.inpulse.libcomm.core.util

import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit

import io.reactivex.rxjava3.internal.queue.MpscLinkedQueue
import io.reactivex.rxjava3.operators.SimplePlainQueue

class MpscBlockingLinkedQueue<T : Any> : SimplePlainQueue<T> {

    private val queue = MpscLinkedQueue<T>()
    /**
     * Starts at zero permits. Each successful offer releases one permit, and each poll must take
     * one before it reads.
     */
    val available = Semaphore(0, true)

    override fun clear() {
        available.drainPermits()
        queue.clear()
    }

    override fun isEmpty() = queue.isEmpty()

    override fun offer(value: T): Boolean {
        val added = queue.offer(value)
        if (added) {
            available.release()
        }
        return added
    }

    // Blocks until an element is available.
    override fun poll(): T? {
        available.acquire()
        return queue.poll()
    }

    override fun offer(v1: T, v2: T): Boolean {
        queue.offer(v1, v2)
        available.release(2)
        return true
    }

    /**
     * Returns null without reading the queue if no permit arrives before the timeout.
     */
    fun poll(timeout: Long, timeUnit: TimeUnit): T? {
        val ok = available.tryAcquire(timeout, timeUnit)
        return if (ok) queue.poll() else null
    }
}
