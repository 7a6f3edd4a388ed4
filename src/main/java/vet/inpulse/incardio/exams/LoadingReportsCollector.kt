package vet.inpulse.incardio.exams

import android.view.View

import kotlinx.coroutines.flow.FlowCollector

import progress.ContentLoadingProgressBarTask

/**
 * Called when the report list loading state changes.
 */
internal fun LoadingReportsCollector(fragment: ExamEditFragment): FlowCollector<Boolean> = FlowCollector { loading ->
    if (loading) {
        // Hide the empty view while loading so it doesn't show behind the progress bar.
        fragment.binding.emptyView.visibility = View.GONE

        // Posted, so the task runs after pending work on the view's queue.
        fragment.binding.loadingReports.post(
            ContentLoadingProgressBarTask(
                fragment.binding.loadingReports,
                2
            )
        )
    } else {
        fragment.binding.loadingReports.a()
    }
}
