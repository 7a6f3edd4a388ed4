/*
 * Wraps an optional callback as an RxJava Disposable whose dispose runs that callback and then
 * marks the wrapper as disposed.
 */
package vet.inpulse.incardio.utils

import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.atomic.AtomicBoolean

class RunnableDisposable(private val disposeCall: (() -> Unit)?) : Disposable {

    private val disposed = AtomicBoolean(false)

    /**
     * Each call runs the callback again, and a throwing callback leaves isDisposed false.
     */
    override fun dispose() {
        disposeCall?.invoke()
        disposed.set(true)
    }

    override fun isDisposed(): Boolean {
        return disposed.get()
    }
}
