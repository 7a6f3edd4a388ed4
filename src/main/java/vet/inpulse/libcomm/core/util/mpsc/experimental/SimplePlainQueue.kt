package vet.inpulse.libcomm.core.util.mpsc.experimental

interface SimplePlainQueue<T> : SimpleQueue<T> {

    /**
     * Returns null when no element is available.
     */
    override fun poll(): T?
}
