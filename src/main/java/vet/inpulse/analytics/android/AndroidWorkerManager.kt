package vet.inpulse.analytics.android

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit
import vet.inpulse.analytics.AnalyticsWorkerManager

/**
 * Schedules AndroidAnalyticsWorker, which uploads the queued tracks, as one periodic job that runs
 * while the device is online.
 */
class AndroidWorkerManager(private val context: Context) : AnalyticsWorkerManager {
    override fun install() {
        val request = PeriodicWorkRequestBuilder<AndroidAnalyticsWorker>(15, TimeUnit.MINUTES)
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .build()
        WorkManager.getInstance(context)
            .enqueueUniquePeriodicWork("analytics-upload", ExistingPeriodicWorkPolicy.KEEP, request)
    }
}
