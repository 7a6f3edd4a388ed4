/*
 * Mirrors the exam-data download state onto the download button. Each emitted status sets the
 * button's label. DownloadAvailable also attaches a click action that starts a download through
 * the view model. Completed attaches one that opens the acquisition activity. Every other state
 * leaves the button with no click listener.
 */
package vet.inpulse.incardio.exams

import android.view.View

import java.util.Locale

import kotlinx.coroutines.flow.FlowCollector

import vet.inpulse.incardio.R

internal fun DownloadStatusCollector(fragment: ExamEditFragment): FlowCollector<ExamEditViewModel.ExamDataDownloadStatus> =
    FlowCollector { downloadStatus ->
        fragment.binding.downloadDataButton.setOnClickListener(null)

        when (downloadStatus) {
            ExamEditViewModel.ExamDataDownloadStatus.Unknown ->
                fragment.binding.downloadDataButton.setText(R.string.unknown)
            ExamEditViewModel.ExamDataDownloadStatus.Verifying ->
                fragment.binding.downloadDataButton.setText(R.string.verifying)
            ExamEditViewModel.ExamDataDownloadStatus.NoDataAvailable ->
                fragment.binding.downloadDataButton.setText(R.string.no_data_available)
            ExamEditViewModel.ExamDataDownloadStatus.DownloadAvailable -> {
                fragment.binding.downloadDataButton.setText(R.string.download_data)

                fragment.binding.downloadDataButton.setOnClickListener { onDownloadDataClicked(fragment, it) }
            }
            is ExamEditViewModel.ExamDataDownloadStatus.Downloading -> {
                // Progress is scaled by 100 and rounded with no decimals, so 0.456 becomes "46".
                // Locale.US keeps the digits the same on every device locale.
                val progress =
                    String.format(Locale.US, "%.0f", downloadStatus.progress * 100)

                // The label is the localized downloading string, a space, then the percent, ending
                // in "46%" for the example above.
                val section = "${fragment.getString(R.string.downloading)} $progress%"

                fragment.binding.downloadDataButton.text = section
            }
            is ExamEditViewModel.ExamDataDownloadStatus.Error ->
                fragment.binding.downloadDataButton.setText(R.string.error)
            ExamEditViewModel.ExamDataDownloadStatus.Completed -> {
                fragment.binding.downloadDataButton.setText(R.string.start_acquisition)

                fragment.binding.downloadDataButton.setOnClickListener { onAcquireClicked(fragment, it) }
            }
        }
    }

internal fun onDownloadDataClicked(fragment: ExamEditFragment, view: View) {
    fragment.vm.downloadExamData()
}

internal fun onAcquireClicked(fragment: ExamEditFragment, view: View) {
    fragment.navigateToAcquisitionActivity(null, true)
}
