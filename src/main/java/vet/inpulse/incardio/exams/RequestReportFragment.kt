/*
 * Runs a step-by-step report request screen that loads telemedicine centers, uploads an exam,
 * confirms a password and requests a report, drawing each RequestState that the view model emits.
 * onStart binds the Epoxy controller and subscribes to requestState once per view lifecycle owner.
 * Each emission goes to handleStateChange. It switches the four Lottie status icons between
 * progress, tick and error animations, animates the step texts, and gives the one shared FAB the
 * label, icon and action for the next step. The chosen center is held in the mutable centersModels
 * list, which the controller rebuilds from, and centerConfirmed locks the choice once it is
 * committed.
 */
package vet.inpulse.incardio.exams

import android.view.View
import android.widget.TextView

import androidx.fragment.app.viewModels
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.appcompat.app.AlertDialog
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import androidx.transition.CircularPropagation
import androidx.transition.Explode
import androidx.transition.Fade
import androidx.transition.TransitionManager
import com.transitionseverywhere.ChangeText

import com.airbnb.epoxy.TypedEpoxyController
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable

import vet.inpulse.incardio.BaseFragment
import vet.inpulse.incardio.R
import vet.inpulse.incardio.TelemedicineCenterItemBindingModel_
import vet.inpulse.incardio.databinding.FragmentReportRequestBinding
import vet.inpulse.incardio.utils.disposeTo
import vet.inpulse.incardio.utils.viewBinding

class RequestReportFragment : BaseFragment(R.layout.fragment_report_request) {

    /**
     * Builds one binding model per center. onItemClicked receives the same model instance that
     * sits in the caller's list, so the caller can flip isChecked on it directly.
     */
    class TelemedicineCentersController(
        val onItemClicked: (TelemedicineCenterModel) -> Unit
    ) : TypedEpoxyController<List<TelemedicineCenterModel>>() {
        override fun buildModels(data: List<TelemedicineCenterModel>) {
            for (model in data) {
                val itemModel = TelemedicineCenterItemBindingModel_()
                // The id comes from the two 64-bit halves of the center id, so each center keeps
                // one stable Epoxy id across rebuilds and rows are matched by center when the data
                // changes.
                itemModel.id(
                    model.center.id.mostSignificantBits,
                    model.center.id.leastSignificantBits
                )
                itemModel.name(model.center.name)
                // INVISIBLE rather than GONE keeps the check mark's space reserved, so a row does
                // not change width when it is selected or cleared.
                itemModel.checkVisibility(
                    if (model.isChecked) View.VISIBLE else View.INVISIBLE
                )
                // A checked row is marked not clickable, so tapping the already selected center
                // does not run the selection handler again.
                itemModel.isClickable(!model.isChecked)
                itemModel.clickListener { _ -> onItemClicked(model) }
                add(itemModel)
            }

        }

    }

    private val binding by viewBinding(FragmentReportRequestBinding::bind)

    /**
     * This list lives on the fragment, not the view, and the controller is always fed this same
     * list. Click handling mutates isChecked in place, and onStart resubmits the list, so a
     * recreated view shows the earlier selection.
     */
    private val centersModels = mutableListOf<TelemedicineCenterModel>()

    /**
     * Set only by selectCenter and never cleared in this class; once it is true, taps on centers
     * are ignored.
     */
    private var centerConfirmed = false

    /**
     * Records which view lifecycle owner already observes requestState, so a second onStart on the
     * same view adds no second observer, while a new view gets a fresh one.
     */
    private var observedViewOwner: LifecycleOwner? = null

    /**
     * Single-select handling: clear every flag, check the tapped model, rebuild the rows, then
     * offer a confirm FAB bound to that center. For example, with three centers, tapping the
     * second leaves only the second ticked. Nothing is sent to the view model until the FAB is
     * pressed.
     */
    private val controller: TelemedicineCentersController =
        TelemedicineCentersController {
            if (centerConfirmed) return@TelemedicineCentersController
            centersModels.forEach {
                it.isChecked = false
            }
            it.isChecked = true
            refreshCentersRv()
            setFabSelectCenter(it)
        }

    private fun refreshCentersRv() {
        controller.setData(centersModels)
    }

    /**
     * Commits the choice by locking selection, passing the center to the view model and hiding the
     * FAB. handleStateChange also calls this on its own when exactly one center is loaded.
     */
    private fun selectCenter(selectedCenter: TelemedicineCenterModel) {
        centerConfirmed = true
        vm.selectTelemedicineCenter(selectedCenter.center)
        binding.fab.hide()
        binding.centersRv.isClickable = false
    }

    /**
     * Lets the first emitted state reset all four icons to checkboxes. It lives on the fragment,
     * so a recreated view does not repeat the reset.
     */
    private var firstStateChange = true

    val args: RequestReportFragmentArgs by navArgs()
    val vm: RequestReportViewModel by viewModels()

    /**
     * The order follows the flow's steps. The list is built from binding on first access and then
     * kept.
     */
    private val checkboxes by lazy {
        listOf(
            binding.checkLoadedTelemedicineCenters,
            binding.checkSendExam,
            binding.checkConfirmPassword,
            binding.checkRequestReport
        )
    }

    private fun setAllAsCheckboxes() {
        checkboxes.forEach {
            setAsCheckbox(it)
        }
    }

    /**
     * Progress look: a small looping animation that restarts from the beginning each cycle.
     */
    private fun setAsProgressDrawable(drawable: LottieAnimationView) {
        with(drawable) {
            setImageDrawable(null)
            setAnimation(R.raw.progress)
            scale = .2f
            repeatCount = LottieDrawable.INFINITE
            repeatMode = LottieDrawable.RESTART
            playAnimation()
        }
    }

    /**
     * Error look: the same endless loop, scaled to 2.
     */
    private fun setAsErrorDrawable(drawable: LottieAnimationView) {
        with(drawable) {
            setImageDrawable(null)
            setAnimation(R.raw.error_animated)
            scale = 2f
            repeatCount = LottieDrawable.INFINITE
            repeatMode = LottieDrawable.RESTART
            playAnimation()
        }
    }

    /**
     * Loads the tick animation, then starts and at once cancels it, so the icon is left stopped
     * and a later playAnimation() draws the tick once, since repeatCount is 0.
     */
    private fun setAsCheckbox(drawable: LottieAnimationView) {
        with(drawable) {
            setImageDrawable(null)
            setAnimation(R.raw.checked_done)
            scale = .3f
            repeatCount = 0
            playAnimation()
            cancelAnimation()
        }
    }

    /**
     * Completes a step's tick. An icon still in progress or error mode has a nonzero repeatCount,
     * so it is first reloaded as a one-shot checkbox. For example, checkSendExam looping as
     * progress is reset, and then the tick plays once instead of the spinner looping again.
     */
    private fun checkIfHasNotBeenChecked(drawable: LottieAnimationView) {
        // a view still showing another animation is turned back into a checkbox first
        if (drawable.drawable is CircularProgressDrawable) {
            setAsCheckbox(drawable)
        }
        if (drawable.repeatCount != 0) {
            setAsCheckbox(drawable)
        }
        drawable.playAnimation()
    }

    /**
     * The FAB is one control shared by every step, so whichever of these helpers ran last decides
     * what the next tap does.
     */
    private fun setFabSelectCenter(selectedCenter: TelemedicineCenterModel) {
        binding.fab.setText(R.string.confirm)
        binding.fab.setIconResource(R.drawable.confirm_24)
        binding.fab.setThrottledClickListener {
            selectCenter(selectedCenter)
        }
        binding.fab.show()
    }

    /**
     * Retries loading centers after a failure. The FAB stays hidden until a later state configures
     * it again.
     */
    private fun setFabReloadCentrals() {
        binding.fab.setText(R.string.reload_centrals)
        binding.fab.setIconResource(R.drawable.reload_24)
        binding.fab.setThrottledClickListener {
            vm.loadTelemedicineCenters()
            binding.fab.hide()
        }
        binding.fab.show()
    }

    /**
     * Retries the upload and marks the upload step's icon as failed.
     */
    private fun setViewResendExam() {
        binding.fab.setText(R.string.resend)
        binding.fab.setIconResource(R.drawable.resend_24)
        binding.fab.setThrottledClickListener {
            vm.sendExam()
            binding.fab.hide()
        }
        binding.fab.show()
        setAsErrorDrawable(binding.checkSendExam)
    }

    /**
     * The inline error is cleared first, so an old message does not stay over a new attempt. An
     * empty password keeps the FAB and field active. Otherwise the field is disabled and the icon
     * spins until a state change re-enables it.
     */
    private fun setFabConfirmPassword() {
        binding.fab.setText(R.string.confirm)
        binding.fab.setIconResource(R.drawable.confirm_24)
        binding.fab.setThrottledClickListener {
            binding.passwordLayout.error = null

            val password = binding.password.text.toString()

            if (password.isEmpty()) {
                binding.passwordLayout.error = getText(R.string.password_must_not_be_empty)
                return@setThrottledClickListener
            }

            setAsProgressDrawable(binding.checkConfirmPassword)
            binding.passwordLayout.isEnabled = false

            vm.confirmPassword(password)

            binding.fab.hide()
        }
        binding.fab.show()
    }

    private fun setFabResendRequest() {
        binding.fab.setText(R.string.resend)
        binding.fab.setIconResource(R.drawable.resend_request)
        binding.fab.setThrottledClickListener {
            vm.sendRequest()
            binding.fab.hide()
        }
        binding.fab.show()
    }

    /**
     * Hides the FAB and pops this screen off the navigation back stack.
     */
    private fun setFabLeave() {
        binding.fab.setText(R.string.exit)
        binding.fab.setIconResource(R.drawable.confirm_24)
        binding.fab.setThrottledClickListener {
            binding.fab.hide()
            findNavController().popBackStack()
        }
        binding.fab.show()
    }

    /**
     * Only the first reveal is animated. Coming back to ConfirmingPassword after a wrong password
     * just re-enables the field.
     */
    private fun showAndEnablePasswordField() {
        if (binding.passwordLayout.visibility != View.VISIBLE) {
            showExploding(binding.passwordLayout)
        }
        binding.passwordLayout.isEnabled = true
    }

    /**
     * beginDelayedTransition must run before the visibility change so the transition captures both
     * the before and after states inside processLayout.
     */
    private fun showExploding(view: View) {
        Explode().also {
            it.propagation = CircularPropagation()
            with(it) {
                addTarget(view)
            }
            TransitionManager.beginDelayedTransition(binding.processLayout, it)
        }
        view.visibility = View.VISIBLE
    }

    private fun showFading(view: View) {
        Fade().also {
            with(it) {
                addTarget(view)
            }
            TransitionManager.beginDelayedTransition(binding.processLayout, it)
        }
        view.visibility = View.VISIBLE
    }

    /**
     * OUT_IN fades the old text out before the new text fades in.
     */
    private fun setTextAnimated(textView: TextView, text: CharSequence) {
        ChangeText().also {
            with(it) {
                changeBehavior = ChangeText.CHANGE_BEHAVIOR_OUT_IN
                addTarget(textView)
            }
            TransitionManager.beginDelayedTransition(binding.processLayout, it)
        }
        textView.text = text
    }

    /**
     * The state that failed decides the recovery. An error from Uninitialized is treated as fatal,
     * and the screen closes when its dialog is dismissed. States from which no error is expected
     * throw IllegalStateException.
     */
    private fun handleErrorState(state: RequestState.Error) {
        val hasException = state.error != null
        // A failed password check is reported inline as a wrong password, so the dialog and the
        // log below skip it.
        val ignoreErrorCuzConfirmingPassword =
            state.previousState is RequestState.ConfirmingPassword

        when (state.previousState) {
            RequestState.Uninitialized -> {
                // indicate something went very wrong
                AlertDialog.Builder(requireActivity()).apply {
                    setTitle(R.string.u_oh)
                    setMessage(R.string.something_went_very_wrong)
                    setOnDismissListener { findNavController().popBackStack() }
                    show().disposeTo(disposables)
                }
                return
            }

            RequestState.LoadingTelemedicineCenters -> {
                setFabReloadCentrals()
            }

            RequestState.ReportRequested -> {
                throw IllegalStateException("should never happen")
            }

            is RequestState.LoadedTelemedicineCenters -> {
                throw IllegalStateException("should never happen")
            }

            is RequestState.Error -> {
                throw IllegalStateException("should never happen")
            }

            RequestState.RequestingReport -> {
                setFabResendRequest()
            }

            RequestState.ConfirmingPassword -> {
                setAsErrorDrawable(binding.checkConfirmPassword)
                setFabConfirmPassword()

                binding.passwordLayout.isEnabled = true
                if (hasException) {
                    binding.passwordLayout.error = getString(R.string.wrong_password)
                }
            }

            RequestState.SendingExam -> {
                setViewResendExam()
            }
        }

        if (hasException && !ignoreErrorCuzConfirmingPassword) {

            AlertDialog.Builder(requireActivity()).apply {
                setTitle(R.string.u_oh)

                // This is null when the exception has no localized message, and true or false
                // otherwise. The when picks the text: null gives unknown_error, a message
                // containing "error on POST" is replaced by the telemedicine_error_code text, and
                // any other message, such as "timeout", is shown as it is.
                val shouldSpotErrorCode = state.error?.localizedMessage.let {
                    it?.contains("error on POST")
                }

                val msg = when (shouldSpotErrorCode) {
                    null -> {
                        getString(R.string.unknown_error)
                    }

                    true -> {
                        getString(R.string.telemedicine_error_code)
                    }

                    false -> {
                        state.error?.localizedMessage
                    }
                } ?: getString(R.string.unknown_error)

                setMessage(msg)
            }.show().disposeTo(disposables)
        }

        if (state.error != null && !ignoreErrorCuzConfirmingPassword)
            logger.e(state.error) { "Failed to request report" }
    }

    /**
     * Every state change from the view model enters here. Each branch moves icons, texts and the
     * FAB to match the step the flow has reached.
     */
    private fun handleStateChange(state: RequestState) {
        if (firstStateChange) {
            firstStateChange = false
            setAllAsCheckboxes()
        }

        when (state) {
            RequestState.Uninitialized -> {
                // Uninitialized serves as the bootstrap. On the first run the exam id comes from
                // the navigation args; if the id is already set but the state is still
                // Uninitialized, restoreState resumes. Nothing else is drawn.
                if (vm.examId.value == null) {
                    vm.setExamId(args.examId)
                } else if (vm.requestState.value == RequestState.Uninitialized) {
                    vm.restoreState()
                }
                return
            }

            RequestState.LoadingTelemedicineCenters -> {
                setAsProgressDrawable(binding.checkLoadedTelemedicineCenters)
            }

            is RequestState.LoadedTelemedicineCenters -> {

                // set checkbox as done
                setAsCheckbox(binding.checkLoadedTelemedicineCenters)

                // change text
                setTextAnimated(binding.textTelemedCenter, getString(R.string.next_fill_password))

                // With no centers the flow cannot go on, so the screen shows a dialog and leaves
                // when it is dismissed.
                if (state.telemedicineCenters.isEmpty()) {

                    // this is wrong
                    // let's exit
                    AlertDialog.Builder(requireActivity()).apply {
                        setTitle(R.string.u_oh)
                        setMessage(R.string.no_telemedicine_centers_available)
                        setOnDismissListener { findNavController().popBackStack() }
                        show().disposeTo(disposables)
                    }

                    return
                }

                // With exactly one center it is pre-checked and committed at once, which skips the
                // manual choice.
                val hideSelector = state.telemedicineCenters.size == 1

                centersModels.clear()
                centersModels.addAll(
                    state.telemedicineCenters.map {
                        TelemedicineCenterModel(
                            center = it,
                            isChecked = hideSelector
                        )
                    }

                )

                controller.setData(centersModels)

                showExploding(binding.centersRv)

                if (hideSelector) {

                    selectCenter(centersModels.first())
                }

            }

            // The tick helper is used because the centers icon may still be in progress or error
            // mode when this state arrives.
            RequestState.SendingExam -> {
                // fill checkbox as done
                checkIfHasNotBeenChecked(binding.checkLoadedTelemedicineCenters)

                // change text
                setTextAnimated(binding.textTelemedCenter, getString(R.string.selected_center))

                // set checkbox as progress
                setAsProgressDrawable(binding.checkSendExam)

                // change text
                setTextAnimated(binding.textSendExam, getString(R.string.uploading_exam))
            }

            // Marks the upload done and turns the password icon back into an unplayed checkbox,
            // ready for its own tick. It then reveals the password field and gives the FAB the
            // confirm action.
            RequestState.ConfirmingPassword -> {
                // fill checkbox as done
                checkIfHasNotBeenChecked(binding.checkSendExam)

                // fill checkbox
                setAsCheckbox(binding.checkConfirmPassword)

                // change text
                setTextAnimated(binding.textSendExam, getString(R.string.exam_sent))

                // enable password inputs
                showAndEnablePasswordField()

                // show confirm fab
                setFabConfirmPassword()

                // focus on password
                if (!binding.password.hasFocus()) {
                    binding.password.requestFocus()
                }

            }

            // The password icon may still be spinning from the confirm tap, so the tick helper
            // resets it before it plays.
            RequestState.RequestingReport -> {
                // fill checkbox as done
                checkIfHasNotBeenChecked(binding.checkConfirmPassword)

                // set checkbox as progress
                setAsProgressDrawable(binding.checkRequestReport)

                // change text
                setTextAnimated(binding.textConfirmPassword, getString(R.string.password_confirmed))
                setTextAnimated(binding.textRequestReport, getString(R.string.requesting_report))
            }

            RequestState.ReportRequested -> {
                // fill checkbox as done
                setAsCheckbox(binding.checkRequestReport)
                // setAsCheckbox leaves the animation stopped, so this explicit play is what draws
                // the final tick.
                binding.checkRequestReport.playAnimation()
                setTextAnimated(binding.textRequestReport, getString(R.string.report_requested_exclamation))

                showFading(binding.dancingDog)
                with(binding.dancingDog) {
                    repeatCount = LottieDrawable.INFINITE
                    repeatMode = LottieDrawable.RESTART
                    playAnimation()
                }
                setFabLeave()
            }

            is RequestState.Error -> {
                handleErrorState(state)
            }
        }
    }

    /**
     * The controller is reattached and refilled on every start, because a recreated view has a new
     * RecyclerView. The state!! call treats every emitted state as non-null.
     */
    override fun onStart() {
        super.onStart()

        controller.setData(centersModels)
        binding.centersRv.setController(controller)

        if (observedViewOwner !== viewLifecycleOwner) {
            observedViewOwner = viewLifecycleOwner
            vm.requestState.observe(viewLifecycleOwner) { state ->
                handleStateChange(state!!)
            }
        }
    }

}
