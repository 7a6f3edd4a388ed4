package vet.inpulse.incardio.exams

import android.view.View

import kotlinx.coroutines.flow.FlowCollector


/**
 * Called when the report list loading state changes.
 */
internal fun LoadingReportsCollector(fragment: ExamEditFragment): FlowCollector<Boolean> = FlowCollector { loading ->
    if (loading) {
        // Hide the empty view while loading so it doesn't show behind the progress bar.
        fragment.binding.emptyView.visibility = View.GONE

        // show() posts itself, so it runs after pending work on the view's queue.
        fragment.binding.loadingReports.show()
    } else {
        fragment.binding.loadingReports.hide()
    }
}
