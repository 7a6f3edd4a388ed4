package vet.inpulse.incardio.patients

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.navArgs
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import vet.inpulse.incardio.R

/**
 * Dialog for entering an age in years and months. The activity-scoped view model lets the screen
 * that opened it observe the resulting birthdate.
 */
class AgePickFragment : DialogFragment() {
    private val vm by activityViewModels<AgePickViewModel>()
    private val args: AgePickFragmentArgs by navArgs()

    // Dialog views
    private var content: View? = null
    private var yearsValue: TextInputEditText? = null
    private var years: TextInputLayout? = null
    private var monthsValue: TextInputEditText? = null
    private var months: TextInputLayout? = null


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = MaterialAlertDialogBuilder(requireContext())

        // Inflate and set the layout for the dialog
        val inflater = requireActivity().layoutInflater;
        content = inflater.inflate(R.layout.age_picker_layout, null)
        yearsValue = content?.findViewById(R.id.years_value)
        years = content?.findViewById(R.id.years)
        monthsValue = content?.findViewById(R.id.months_value)
        months = content?.findViewById(R.id.months)

        // Set initial value
        val today = System.currentTimeMillis()
        // initialValue defaults to -1, so only a positive birthdate timestamp prefills the fields.
        // Otherwise both start empty.
        if (args.initialValue > 0) {
            val value = PatientEditFragment.getDiffYearsMonths(args.initialValue, today)
            yearsValue?.setText(value.first.toString())
            monthsValue?.setText(value.second.toString())
        }

        // Create the builder
        builder
            .setTitle(R.string.dialog_age_title)
            .setView(content)
            .setPositiveButton(R.string.dialog_age_title) { _, _ -> }
        return builder.create()
    }

    /**
     * Drops the view references so they are not kept after the dialog closes. Every use goes
     * through a safe call, so a late call does nothing.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // Discard binding
        content = null
        yearsValue = null
        years = null
        monthsValue = null
        months = null
    }

    /**
     * AlertDialog buttons exist only once the dialog is shown. Replacing the listener here stops
     * the builder's empty listener from closing the dialog on an invalid age.
     */
    override fun onResume() {
        super.onResume()
        val alert = requireDialog() as AlertDialog
        // Patch button click so the dialog only closes on a valid age
        alert.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            if (onAgeSet()) {
                alert.dismiss()
            }
        }
    }

    /**
     * Validates the fields and passes the picked age to the view model; returns whether the age was accepted
     */
    private fun onAgeSet(): Boolean {
        // Parse optional fields
        val yearsParsed = runCatching { yearsValue?.text.toString().toInt() }
        if (yearsParsed.isFailure) { years?.error = getString(R.string.dialog_age_error_invalid) }
        if (yearsParsed.isSuccess) { years?.error = null }
        val yearsInt = yearsParsed.getOrNull()

        val monthsParsed = runCatching { monthsValue?.text.toString().toInt() }
        if (monthsParsed.isFailure) { months?.error = getString(R.string.dialog_age_error_invalid) }
        if (monthsParsed.isSuccess && monthsParsed.getOrThrow() > 11) { months?.error = getString(R.string.dialog_age_error_too_many_months) }
        if (monthsParsed.isSuccess && monthsParsed.getOrThrow() <= 11) { months?.error = null }
        val monthsInt = monthsParsed.getOrNull()

        // Ensure at least one field was parsed
        if (yearsInt == null && monthsInt == null) { return false }

        // Ensure months are in range
        if (monthsInt != null && monthsInt !in 0..11) { return false }

        // Ensure the years do not exceed the years elapsed since the epoch
        if (yearsInt != null && yearsInt > PatientEditFragment.getDiffYearsMonths(0, System.currentTimeMillis()).first) {
            return false
        }

        // Notify the view model
        vm.selectAge(yearsInt ?: 0, monthsInt ?: 0)
        return true
    }
}
