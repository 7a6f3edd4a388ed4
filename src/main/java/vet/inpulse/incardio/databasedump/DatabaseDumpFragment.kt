/*
 * Shows a screen that starts a database dump and reflects the state of that work. Pressing the
 * button enqueues a unique chain named DATABASE_DUMP_WORK. CompressFileWorker packs the app's
 * database directory into dump.zip in the cache directory, and then UploadDatabaseWorker gets that
 * file. The fragment observes the chain's WorkInfo list to re-enable the button and to show the
 * "error" output of a failed step. Both notification ids defined here are used by
 * CompressFileWorker.
 */
package vet.inpulse.incardio.databasedump

import androidx.core.view.isVisible
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkInfo
import androidx.work.WorkManager

import java.io.File

import vet.inpulse.incardio.BaseFragment
import vet.inpulse.incardio.R
import vet.inpulse.incardio.databinding.FragmentDatabaseDumpBinding
import vet.inpulse.incardio.utils.viewBinding

const val DUMP_DB_NOTIFICATION_ID = 1945 + 4
/**
 * The two ids must differ. With the foreground id at 1949, this one is 1950.
 */
const val DUMP_DB_RESULT_NOTIFICATION_ID = DUMP_DB_NOTIFICATION_ID + 1

class DatabaseDumpFragment: BaseFragment(R.layout.fragment_database_dump) {

    companion object {
        const val DATABASE_DUMP_WORK = "database-dump"
    }

    /** Binding to views. */
    private val binding by viewBinding(FragmentDatabaseDumpBinding::bind)

    /**
     * These are lazy so requireContext is only called once the fragment is attached. The LiveData
     * is kept as one instance, which lets onStart remove the observers added on an earlier start.
     */
    private val workManager by lazy { WorkManager.getInstance(requireContext()) }
    private val workInfos by lazy { workManager.getWorkInfosForUniqueWorkLiveData(DATABASE_DUMP_WORK) }

    override fun onStart() {
        super.onStart()

        // The button is enabled only when every request has finished. An empty list also counts,
        // because all() is true on it. An earlier start's observer on the same view is removed.
        workInfos.removeObservers(viewLifecycleOwner)
        workInfos.observe(viewLifecycleOwner, { workInfos ->
            binding.startDbDump.isEnabled = workInfos.all { it.state.isFinished }

            // find takes the first FAILED entry in list order. If its output has no "error" key,
            // getString returns null and the message text is cleared.
            val failedWorkInfo = workInfos.find { workInfo ->
                workInfo.state == WorkInfo.State.FAILED
            }

            if (failedWorkInfo != null) {
                binding.lastError.isVisible = true
                binding.lastErrorMessage.isVisible = true
                binding.lastErrorMessage.text = failedWorkInfo.outputData.getString("error")
            } else {
                binding.lastError.isVisible = false
                binding.lastErrorMessage.isVisible = false
            }
        })

        binding.startDbDump.setThrottledClickListener {
            // Disabled at once so a second tap cannot enqueue another chain before the observer
            // sees the new one running.
            binding.startDbDump.isEnabled = false

            // File(parent, child) drops the extra slashes, giving filesDir/database. configure
            // throws if this directory does not exist.
            val databaseFile = File(requireContext().filesDir, "/database/")
            val compressedFile = File(requireContext().cacheDir, "dump.zip")

            // REPLACE cancels any unfinished chain under this name before starting the new one.
            // then() runs the upload only after compression succeeds. The upload is expedited when
            // quota allows and otherwise runs as normal work.
            workManager
                .beginUniqueWork(
                    DATABASE_DUMP_WORK,
                    ExistingWorkPolicy.REPLACE,
                    OneTimeWorkRequestBuilder<CompressFileWorker>()
                        .setInputData(CompressFileWorker.configure(databaseFile, compressedFile))
                        .build()
                )
                .then(
                    OneTimeWorkRequestBuilder<UploadDatabaseWorker>()
                        .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                        .setInputData(UploadDatabaseWorker.configure(compressedFile))
                        .build()
                )
                .enqueue()
        }
    }
}
