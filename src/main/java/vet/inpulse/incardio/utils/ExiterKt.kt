/*
 * Lets an activity exit by starting Exiter, which closes its task.
 */
@file:JvmName("ExiterKt")

package vet.inpulse.incardio.utils

import android.app.Activity
import android.content.Intent

fun Activity.exitAndRemoveTask() {
    startActivity(Intent(this, Exiter::class.java).apply {
        // NEW_TASK with CLEAR_TASK clears the task, and the other flags keep it out of recents
        // without animation.
        addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TASK or
                        Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS or
                        Intent.FLAG_ACTIVITY_NO_ANIMATION)
    })
    finish()
}
