/*
 * Supplies a new Handler bound to the main thread's looper on each call.
 */
package vet.inpulse.incardio.acquisition

import android.os.Handler
import android.os.Looper

object MainLooperHandler: () -> Handler {
    override fun invoke(): Handler {
        return Handler(Looper.getMainLooper())
    }
}
