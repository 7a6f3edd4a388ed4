/*
 * Runs a WorkManager job that compresses one file path into another and reports progress and
 * outcome through notifications on the "dbUpload" channel. A caller builds the input Data with
 * configure, and doWork reads both paths back, moves into the foreground with an ongoing
 * notification, then calls ZipUtil.compress. On an exception it posts an error notification under
 * the result id, deletes the output path and returns the exception text under "error". On success
 * it replaces the foreground notification with a success one and returns the output path. All
 * three notifications go through buildForegroundInfo and so share one foreground id.
 */
package vet.inpulse.incardio.databasedump

import android.app.Notification
import android.content.Context
import android.content.pm.ServiceInfo
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.work.ForegroundInfo
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.Data
import androidx.work.workDataOf

import java.io.File

import vet.inpulse.incardio.R
import vet.inpulse.incardio.utils.ZipUtil

class CompressFileWorker(val context: Context, private val workerParams: WorkerParameters) :
    Worker(context, workerParams) {

    companion object {
        const val INPUT_FILE = "CompressFileWorker.inputFile"
        const val OUTPUT_FILE = "CompressFileWorker.outputFile"

        /**
         * Only the input is checked, since the output usually does not exist yet. require throws
         * IllegalArgumentException when the input is missing, so no Data is built for an absent
         * file.
         */
        fun configure(fileToCompress: File, compressedFileOutput: File): Data {
            require(fileToCompress.exists()) {
                "File to compress $fileToCompress must exist"
            }

            val data = workDataOf(
                INPUT_FILE to fileToCompress.absolutePath,
                OUTPUT_FILE to compressedFileOutput.absolutePath
            )
            return data
        }
    }

    override fun doWork(): Result {
        val inputFile = workerParams.inputData.getString(INPUT_FILE)
        val outputFile = workerParams.inputData.getString(OUTPUT_FILE)

        // A missing path ends the work at once: the error notification is posted under the result
        // id and the failure carries no output data.
        if (inputFile == null || outputFile == null) {
            showResultNotification(buildErrorNotification())
            return Result.failure()
        }

        try {
            // The returned future is not awaited, so compression starts while the foreground
            // request may still be pending.
            setForegroundAsync(buildOngoingNotification())

            ZipUtil.compress(inputFile, outputFile)
        } catch (e: Exception) {
            showResultNotification(buildErrorNotification())

            // This removes whatever was written before the exception, so a failed run leaves no
            // archive at the output path. delete() returns false if no file was there.
            File(outputFile).delete()

            // toString gives the exception class plus its message. DatabaseDumpFragment shows this
            // string from the "error" key.
            return Result.failure(workDataOf(
                "error" to e.toString()
            ))
        }

        // Success goes through the foreground slot, replacing the ongoing notification under
        // DUMP_DB_NOTIFICATION_ID.
        setForegroundAsync(buildSuccessNotification())

        // WorkManager hands a worker's output to the next request in a chain, so a later step can
        // read the path under OUTPUT_FILE.
        return Result.success(workDataOf(
            OUTPUT_FILE to outputFile
        ))
    }

    // A foreground notification goes when the work ends, so a result takes its own id.
    private fun showResultNotification(info: ForegroundInfo) {
        NotificationManagerCompat.from(context).notify(DUMP_DB_RESULT_NOTIFICATION_ID, info.notification)
    }

    private fun buildErrorNotification(): ForegroundInfo {
        val builder = NotificationCompat.Builder(context, "dbUpload")
        builder.setContentTitle(context.getString(R.string.db_upload_compression_notification_title))
        builder.setContentText(context.getString(R.string.db_upload_compression_notification_error))
        builder.setSmallIcon(R.drawable.ic_outline_error_24px)
        return buildForegroundInfo(builder.build())
    }

    private fun buildOngoingNotification(): ForegroundInfo {
        val builder = NotificationCompat.Builder(context, "dbUpload")
        builder.setContentTitle(context.getString(R.string.db_upload_compression_notification_title))
        builder.setContentText(context.getString(R.string.db_upload_compression_notification_text))
        builder.setSmallIcon(R.drawable.ic_outline_file_download_24px_blue)
        builder.setOngoing(true)
        return buildForegroundInfo(builder.build())
    }

    private fun buildSuccessNotification(): ForegroundInfo {
        val builder = NotificationCompat.Builder(context, "dbUpload")
        builder.setContentTitle(context.getString(R.string.db_upload_compression_notification_title))
        builder.setContentText(context.getString(R.string.db_upload_compression_notification_success))
        builder.setSmallIcon(R.drawable.ic_008green_check)
        return buildForegroundInfo(builder.build())
    }

    /**
     * On Android Q and later, a foreground service type is given, here data sync. Older versions
     * get 0, which means no type.
     */
    private fun buildForegroundInfo(notification: Notification): ForegroundInfo {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ForegroundInfo(
                DUMP_DB_NOTIFICATION_ID,
                notification,
                ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
            )
        } else {
            ForegroundInfo(
                DUMP_DB_NOTIFICATION_ID,
                notification,
                0
            )
        }
    }
}
