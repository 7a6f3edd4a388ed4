/*
 * Builds the Epoxy list of remote reports for ExamEditFragment by adding one bound item model per
 * map entry. Each report's status picks the item layout and its listeners. Clicks on a reported
 * item call back into the fragment to open its chat or report. After the models are added, the
 * fragment's empty view is shown only when the map has no entries.
 */
package vet.inpulse.incardio.exams

import android.text.format.DateUtils
import android.view.View
import com.airbnb.epoxy.EpoxyController
import vet.inpulse.incardio.R
import vet.inpulse.incardio.ReportCanceledItemBindingModel_
import vet.inpulse.incardio.ReportRequestedItemBindingModel_
import vet.inpulse.incardio.ReportSuccessItemBindingModel_
import vet.inpulse.incardio.core.entity.exam.CancelReason
import vet.inpulse.incardio.core.entity.exam.RemoteReport

/**
 * Each key is a report and its value is the telemedicine center label shown on its item. Items
 * appear in the map's iteration order.
 */
internal class ReportListBuilder(
    private val reports: Map<RemoteReport, String>,
    private val fragment: ExamEditFragment
) : (EpoxyController) -> Unit {

    companion object {

        @JvmStatic
        private fun openChatHandler(fragment: ExamEditFragment,report: RemoteReport,view: View?) {
            fragment.openChatForRoom(report.chatRoom);
        }

        @JvmStatic
        private fun openReportHandler(fragment: ExamEditFragment,report: RemoteReport,view: View?) {
            fragment.openReportForPath(report.reportPath);
        }

        // The cancel button of a requested report does nothing.
        @JvmStatic
        private fun cancelHandler(view: View) {
        }
    }

    override fun invoke(withModels: EpoxyController) {
        for ((key, value) in reports) {
            when (key.status) {
                RemoteReport.Status.REQUESTED -> {
                    // Every model uses the report's chat room as its Epoxy id, so chat rooms need
                    // to be distinct across the map.
                    ReportRequestedItemBindingModel_()
                        .id(key.chatRoom)
                        .telemedicineCenter(value)
                        .cancelListener(View.OnClickListener { view -> cancelHandler(view) })
                        .addTo(withModels)
                }
                // The comment area is set to GONE when cancelComment is null, so the layout
                // collapses instead of leaving blank space.
                RemoteReport.Status.CANCELED -> {
                    ReportCanceledItemBindingModel_()
                        .id(key.chatRoom)
                        .telemedicineCenter(value)
                        .cancelReason(when (key.cancelReason) {
                            // Any cancel reason not listed here, including null, falls through to
                            // an empty label.
                            CancelReason.BAD_QUALITY -> fragment.getString(R.string.bad_quality)
                            CancelReason.CANCELED_BY_REQUESTOR -> fragment.getString(R.string.canceled_by_requestor)
                            CancelReason.OTHER_REASON -> fragment.getString(R.string.other_reason)
                            else -> ""
                        })
                        .cancelCommentsVisibility(if (key.cancelComment != null) View.VISIBLE else View.GONE)
                        .cancelComments(key.cancelComment)
                        .addTo(withModels)
                }

                // The date comes from requireContext(), which throws if the fragment is not
                // attached when the models are built.
                RemoteReport.Status.REPORTED -> {
                    ReportSuccessItemBindingModel_()
                        .id(key.chatRoom)
                        .telemedicineCenter(value)
                        .reportDate(
                            DateUtils.formatDateTime(
                                fragment.requireContext(),
                                key.reportDate.timeInMillis,
                                DateUtils.FORMAT_SHOW_DATE
                            )
                        )
                        .analystName(key.analystName)
                        .comments(key.reportComment)
                        .conclusion(key.reportConclusion)
                        .openChatListener(View.OnClickListener { view -> openChatHandler(fragment, key, view) })
                        .openReportListener(View.OnClickListener { view -> openReportHandler(fragment, key, view) })
                        .addTo(withModels)
                }
                else -> {
                    // Any status other than the three handled above aborts the whole model build.
                    throw IllegalStateException("Should never reach here")
                }
            }
        }

        // This runs on every build, so the empty view follows the current contents of the map.
        if (reports.isEmpty()) {
            fragment.binding.emptyView.visibility = View.VISIBLE
        } else {
            fragment.binding.emptyView.visibility = View.GONE
        }
    }
}
