/*
 * Uploads queued tracks through the shared Analytics instance. The job succeeds only on a
 * successful Result holding true. Cancellation is rethrown, and any other exception is printed and
 * reported as failure.
 */
package vet.inpulse.analytics.android

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import kotlin.coroutines.cancellation.CancellationException
import vet.inpulse.analytics.Analytics

internal class AndroidAnalyticsWorker(appContext: Context, params: WorkerParameters):
    CoroutineWorker(appContext, params) {
    override suspend fun doWork(): Result {
        return try {
            val res = Analytics.instance().uploadTracks()
            if (res.isSuccess && res.getOrNull() == true) {
                 Result.success()
            } else {
                Result.failure()
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
            Result.failure()
        }
    }
}
