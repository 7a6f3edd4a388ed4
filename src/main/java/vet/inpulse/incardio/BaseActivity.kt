package vet.inpulse.incardio

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import org.koin.android.ext.android.inject
import vet.inpulse.incardio.account.AndroidAuthSessionProvider

/**
 * Just enough support to ensure that we bounce user back to the launch screen if sessionProvider has null session
 */
@SuppressLint("Registered")
open class BaseActivity : AppCompatActivity() {

    private val sessionProvider: AndroidAuthSessionProvider by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val session = sessionProvider.currentSession()
        // With no session the screen is not usable, so the user is sent back to the launch screen.
        if (session == null) {
            // The restart intent clears the existing task so LaunchActivity becomes its root.
            startActivity(
                Intent.makeRestartActivityTask(
                    Intent(this, LaunchActivity::class.java).component
                )
            )
            // The current task is closed so Back cannot return to this activity.
            finishAndRemoveTask()
        }
    }
}
