/*
 * Shows a dialog about an organisation's overdue debt that can't be cancelled, filled from the
 * activity-scoped DebtViewModel. It offers to open the overdue WhatsApp link or to dial the phone
 * number taken from that link. While the fragment is started, a progress bar fills over about ten
 * seconds, and then the request-report button is enabled. Pressing that button posts a dismissed
 * result and pops the dialog.
 */
package vet.inpulse.incardio.utils

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import io.ktor.http.Url
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import vet.inpulse.incardio.R
import vet.inpulse.incardio.account.DebtViewModel
import vet.inpulse.incardio.databinding.PendingDebtDialogFragmentBinding

class PendingDebtDialogFragment : DialogFragment(R.layout.pending_debt_dialog_fragment) {
    private val debtVm: DebtViewModel by activityViewModels()
    lateinit var binding: PendingDebtDialogFragmentBinding
    /**
     * Counts bar steps from 0 to 100, one step per 100 ms tick.
     */
    var progress = 0

    override fun onDestroyView() {
        super.onDestroyView()
        binding.unbind()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = PendingDebtDialogFragmentBinding.bind(view).apply {
            debtDialogProgress.isIndeterminate = false
        }
        isCancelable = false
        // If orgOverdue holds null, the days text keeps its layout value and neither contact
        // button gets a listener.
        debtVm.orgOverdue.value?.let { overdue ->
            binding.debtFragmentDaysLate.text = requireActivity().resources.getQuantityString(
                R.plurals.debt_message, overdue.days_overdue, overdue.days_overdue
            )
            binding.debtFragmentMessage.setOnClickListener {
                startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse(overdue.whatsapp_link))
                )
            }
            binding.debtFragmentCall.setOnClickListener {
                // Reads the phone query parameter of the WhatsApp link and opens the system dialer
                // with it, without placing the call.
                val parseUrl = Url(overdue.whatsapp_link)
                val phone: String = parseUrl.parameters["phone"] as String
                startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
            }
        }
        binding.debtFragmentRequestReport.setOnClickListener {
            val args = Bundle().apply {
                putBoolean(DISMISSED_KEY, true)
            }
            // A listener registered for DISMISSED_RESULT receives DISMISSED_KEY set to true before
            // the dialog leaves the back stack.
            setFragmentResult(DISMISSED_RESULT, args)
            findNavController().popBackStack()
        }
        lifecycleScope.launch {
            // The block restarts on each return to STARTED, so progress resets to 0 and the bar
            // refills. Leaving STARTED cancels the loop at delay.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                progress = 0
                while (isActive) {
                    progress += 1
                    binding.debtDialogProgress.setProgressCompat(progress, true)
                    delay(100L)
                    // 100 steps of 100 ms each make about 10 seconds before the loop exits.
                    if (progress >= 100) {
                        break
                    }
                }
                binding.debtFragmentRequestReport.isEnabled = true
            }
        }
    }


    companion object {
        const val DISMISSED_RESULT = "PendingDebtDialogFragment.dismissed"
        const val DISMISSED_KEY = "PendingDebtDialogFragment.dismissedKey"
    }
}
