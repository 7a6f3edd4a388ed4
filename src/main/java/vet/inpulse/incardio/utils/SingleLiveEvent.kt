/*
 * Delivers each value set here at most once: setValue raises a pending flag, and each observer is
 * wrapped to forward a value only if it clears that flag, so a resumed or re-subscribed observer
 * does not get the same value again.
 */
package vet.inpulse.incardio.utils

import android.util.Log
import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

class SingleLiveEvent<T> : MutableLiveData<T>() {

    private val mPending = AtomicBoolean(false)

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {

        if (hasActiveObservers()) {
            Log.w(TAG, "Multiple observers registered but only one will be notified of changes.")
        }

        // With several observers, the first wrapper to run takes the value and the others skip it.
        super.observe(owner, Observer { t-> if (mPending.compareAndSet(true, false)) { observer.onChanged(t) }})
    }

    override @MainThread
    fun setValue(t: T?) {
        mPending.set(true)
        super.setValue(t)
    }

    /**
     * Used for cases where T is Void, to make calls cleaner.
     */
    @MainThread
    fun call() {
        value = null
    }

    companion object {
        private const val TAG = "SingleLiveEvent"
    }
}
