/*
 * Exposes ExamEditBinding.bind as a function value that turns an inflated view into its binding.
 */
package vet.inpulse.incardio.exams

import android.view.View

import vet.inpulse.incardio.databinding.ExamEditBinding

private val ExamEditBindingFactory: (view: View) -> ExamEditBinding = { view ->
    ExamEditBinding.bind(view)
}
