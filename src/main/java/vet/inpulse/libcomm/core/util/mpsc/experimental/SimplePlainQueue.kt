/*
 * Extends RxJava's SimpleQueue, redeclaring poll to return a nullable T.
 */
package vet.inpulse.libcomm.core.util.mpsc.experimental

import io.reactivex.rxjava3.operators.SimpleQueue

interface SimplePlainQueue<T : Any> : SimpleQueue<T> {

    override fun poll(): T?
}
