/*
 * Finishes and removes its own task as soon as it is created.
 */
package vet.inpulse.incardio.utils

import android.os.Bundle

class Exiter: android.app.Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finishAndRemoveTask()
    }
}
