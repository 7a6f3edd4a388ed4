/*
 * Plays one bundled beep through a two-stream notification SoundPool as a single beep at a given
 * rate, a repeated notification, or an endless loop. While the loop's stream id is held, single
 * beeps and notifications are skipped until stopBeeping clears it.
 */
package vet.inpulse.incardio.acquisition

import android.content.Context
import vet.inpulse.incardio.R
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.util.Log

class Beeper(val context: Context) {
  private val pool: SoundPool
  private val beepId: Int

  /**
   * Stream ids returned by play; 0 means none is active, and since play returns 0 on failure, a
   * failed start can simply be retried.
   */
  private var continuousStream: Int = 0
  private var notificationStream: Int = 0

  init {
    val audioAttributes = AudioAttributes.Builder()
        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
        .setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
        .setLegacyStreamType(AudioManager.STREAM_NOTIFICATION)
        .build()

    pool = SoundPool.Builder()
        .setMaxStreams(2)
        .setAudioAttributes(audioAttributes)
        .build()

    beepId = pool.load(
        context,
        R.raw.beep,
        1,
    )
  }

  fun playBeep(rate: Float) {
    if (continuousStream > 0) return

    val stream = pool.play(beepId, 0.5f, 0.5f, 1, 0, rate)
    if (stream <= 0) {
      (Log.d(TAG, "error playing beep"))
    }
  }

  fun playNotification() {
    pool.stop(notificationStream)
    if (continuousStream <= 0) {
      // Loop count 4 plays the beep five times in all, at 1.5x speed.
      notificationStream = pool.play(beepId, 1f, 1f, 2, 4, 1.5f)
    }
  }

  fun release() {
    pool.release()
  }

  fun startBeeping() {
    if (continuousStream > 0) return

    continuousStream = pool.play(beepId, 1f, 1f, 2, -1, 1f)
    if (continuousStream <= 0) {
      (Log.d(TAG, "error playing beep"))
    }
  }

  fun stopBeeping() {
    if (continuousStream > 0) {
      pool.stop(continuousStream)
      continuousStream = 0
    }
  }

  companion object {
    const val TAG = "Beeper"
  }
}
