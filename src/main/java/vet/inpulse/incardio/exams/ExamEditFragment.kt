/*
 * Edits a single exam. The form holds a reference code, comments, medication and the picked
 * patient, responsible vet, requestor vet and establishment, and it saves or deletes the exam
 * through ExamEditViewModel. A floating button either starts an acquisition or requests a report,
 * depending on debt and recording state. onCreate starts flow collectors that restart with the
 * lifecycle. onStart registers the picker observers and hands the navigation exam id to the view
 * model. The canResendData and canSaveOrDelete flags decide which menu items show, and
 * invalidateOptionsMenu makes the menu read them again. To acquire, the fragment trims the exam,
 * serializes it to JSON and passes it to the device picker.
 */
package vet.inpulse.incardio.exams

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.jakewharton.rxbinding4.view.clicks
import io.reactivex.rxjava3.disposables.Disposable
import java.io.IOException
import java.net.SocketTimeoutException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeoutException
import java.util.zip.Deflater
import java.util.zip.Inflater
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okio.Buffer
import okio.BufferedSink
import okio.BufferedSource
import okio.ByteString.Companion.decodeBase64
import okio.DeflaterSink
import okio.InflaterSource
import okio.buffer
import org.koin.android.ext.android.get
import org.koin.core.component.KoinComponent
import timber.log.Timber
import vet.inpulse.android.utils.launchStarted
import vet.inpulse.android.utils.showSpeciesSelectionDialog
import vet.inpulse.core.models.model.KnownSpecies
import vet.inpulse.incardio.BaseFragment
import vet.inpulse.incardio.EntityChanged
import vet.inpulse.incardio.EntityChangesViewModel
import vet.inpulse.incardio.InCardioApp
import vet.inpulse.incardio.R
import vet.inpulse.incardio.account.DebtViewModel
import vet.inpulse.incardio.core.entity.exam.Exam
import vet.inpulse.incardio.core.entity.exam.RemoteReport
import vet.inpulse.incardio.core.entity.incloud.AuthSessionProvider
import vet.inpulse.incardio.core.exceptions.incloud.InCloudException
import vet.inpulse.incardio.core.incloud.HttpRequestService
import vet.inpulse.incardio.databinding.ExamEditBinding
import vet.inpulse.incardio.utils.ChatWebViewActivity
import vet.inpulse.incardio.utils.CustomTabsHelper
import vet.inpulse.incardio.utils.Event
import vet.inpulse.incardio.utils.disposeTo
import vet.inpulse.incardio.utils.getPickedEntity
import vet.inpulse.incardio.utils.showDeleteExamDialog
import vet.inpulse.incardio.utils.viewBinding

@DelicateCoroutinesApi
class ExamEditFragment : BaseFragment(R.layout.exam_edit), KoinComponent {

    /**
     * Resolved from Koin when the fragment is constructed. It is used only to request a sync after
     * exam data is resent.
     */
    private val app: InCardioApp = get()
    internal val args by navArgs<ExamEditFragmentArgs>()
    val vm by viewModels<ExamEditViewModel>()
    internal val changesVm by activityViewModels<EntityChangesViewModel>()
    internal val debtVm by activityViewModels<DebtViewModel>()
    internal val binding by viewBinding(ExamEditBinding::bind)
    /**
     * Fills an empty reference code with the current time as year, month and day, then hour and
     * minute. Parts are joined by underscores, with two underscores between the date and the time.
     * Locale.US keeps the digits in plain ASCII whatever the device language is.
     */
    private val defaultDateFormatter = SimpleDateFormat("yyyy_MM_dd__HH_mm", Locale.US)
    /**
     * Lazy, so requireContext runs only on first use, after the fragment is attached. A null value
     * means no custom-tabs browser was found, and openChatForRoom then falls back to
     * ChatWebViewActivity.
     */
    private val chromePackageToUse by lazy<String?> {
        CustomTabsHelper.getPackageNameToUse(requireContext())
    }

    /**
     * Read by onPrepareOptionsMenu to show the resend item. Only setFabRequest sets it to true,
     * and onCreate resets it.
     */
    private var canResendData = false
    internal var canSaveOrDelete = false
    /**
     * Set once the debt dialog reports that it was dismissed. After that, an overdue organization
     * switches the button to request instead of opening the dialog again.
     */
    internal var hasDismissedDebtDialog = false

    /**
     * Holds the click subscription made by setFabAcquire. It is disposed before each new
     * subscription so one tap cannot start two acquisitions, and again in onDestroy.
     */
    private var fabDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        canSaveOrDelete = false
        canResendData = false
        // When the debt dialog posts its dismissal result, the flag is set and the button switches
        // to request right away, without waiting for the next overdue emission.
        setFragmentResultListener(PENDING_DEBT_DIALOG_DISMISSED) { _, _ ->
            hasDismissedDebtDialog = true
            setFabRequest()
        }
        lifecycleScope.launch {
            // Collecting only while RESUMED means the dialog is opened only while the fragment is
            // in front. Collection stops on pause and starts again on resume, which checks the
            // latest overdue value again.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                debtVm.orgOverdue.collect {
                    // An overdue organization either shows the dialog or, after dismissal, the
                    // request action. No overdue organization falls through to the action the exam
                    // allows: acquire while it can still record, otherwise request.
                    if (it != null) {
                        if (!hasDismissedDebtDialog) {
                            navigate(
                                ExamEditFragmentDirections.actionExamEditFragmentToPendingDebtDialogFragment()
                            )
                        } else {
                            setFabRequest()
                        }
                        // Ends handling of this one emission only; collection goes on with later
                        // values.
                        return@collect
                    }
                    if (vm.canRecord.value) setFabAcquire() else setFabRequest()
                }
            }
        }

        // The exam's fields, selections and states, each collected while started.
        launchWhileStarted { ReferenceCodeObserver(this).observe() }
        launchWhileStarted { vm.comments.collect(CommentsCollector(this)) }
        launchWhileStarted { vm.medication.collect(MedicationCollector(this)) }
        launchWhileStarted { SelectedPatientObserver(this).observe() }
        launchWhileStarted { SelectedResponsibleObserver(this).observe() }
        launchWhileStarted { SelectedRequestorObserver(this).observe() }
        launchWhileStarted { SelectedEstablishmentObserver(this).observe() }
        launchWhileStarted { vm.editingEnabled.collect(EditingEnabledCollector(this)) }
        launchWhileStarted { vm.canSave.collect(CanSaveCollector(this)) }
        launchWhileStarted { CanRecordObserver(this).observe() }
        launchWhileStarted { vm.examDataDownloadStatus.collect(DownloadStatusCollector(this)) }
        launchWhileStarted { vm.isLoadingReportList.collect(LoadingReportsCollector(this)) }
        launchWhileStarted { vm.isLoading.collect(LoadingStateCollector(this)) }
    }

    /**
     * Runs the block with the fragment as receiver. The block is cancelled on stop and launched
     * again on the next start, so every collector above starts again and gets the current state.
     */
    private fun launchWhileStarted(block: suspend ExamEditFragment.() -> Unit) {
        lifecycleScope.launch { repeatOnLifecycle(Lifecycle.State.STARTED) { block() } }
    }

    /**
     * Built once at construction, so each onStart registers the same observer instance for its
     * picker key.
     */
    private val pickedPatientObserver: Observer<UUID> = ExamEditObserver(this, 3) as Observer<UUID>

    private val pickedResponsibleObserver: Observer<UUID> = ExamEditObserver(this, 0) as Observer<UUID>

    private val pickedRequestorObserver: Observer<UUID> = ExamEditObserver(this, 2) as Observer<UUID>

    private val pickedEstablishmentObserver: Observer<UUID> = ExamEditObserver(this, 1) as Observer<UUID>

    override fun onStart() {
        super.onStart()
        // The result keys must match the ones the pickers post under. The two vet keys are the
        // same strings enableEditing passes to the vet picker.
        getPickedEntity("pick-patient", pickedPatientObserver)
        getPickedEntity("pick-vet-responsible", pickedResponsibleObserver)
        getPickedEntity("pick-vet-requestor", pickedRequestorObserver)
        getPickedEntity("pick-establishment", pickedEstablishmentObserver)

        // Keeps an existing LinearLayoutManager and only forces it to vertical. Otherwise it
        // installs a new vertical, non-reversed one.
        val layoutManager = binding.reportsList.layoutManager
        if (layoutManager is LinearLayoutManager) {
            layoutManager.orientation = LinearLayoutManager.VERTICAL
        } else {
            binding.reportsList.layoutManager =
                LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
        }

        // The button starts hidden. For a new exam with no id, the content, the button and the
        // empty view show at once and editing is enabled. Exams with an id wait for their loaded
        // state.
        binding.fab.visibility = View.INVISIBLE
        if (args.examId == null) {
            showContent()
            enableEditing()
            binding.emptyView.visibility = View.VISIBLE
        }

        // The message is logged before the comparison, so it appears even when the ids are equal.
        // vm.examId is assigned only when the id differs, so coming back to the fragment does not
        // set the same id again.
        args.examId?.let { examIdArg ->
            vm.examId.let { examId ->
                logger.d { "Exam identifier changed from: $examId to: $examIdArg" }
                if (examId != examIdArg) {
                    vm.examId = examIdArg
                }
            }
        }

    }

    /**
     * findItem can return null when an item is not in the inflated menus, so each visibility set
     * is null-safe.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        menu.findItem(R.id.exam_menu_resend_data)?.isVisible = canResendData
        menu.findItem(R.id.save)?.isVisible = canSaveOrDelete
        menu.findItem(R.id.delete)?.isVisible = canSaveOrDelete
        super.onPrepareOptionsMenu(menu)
    }

    /**
     * Both menus are inflated into the same menu, giving the resend, save and delete items that
     * onPrepareOptionsMenu toggles.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.exam_profile_menu, menu)
        inflater.inflate(R.menu.save_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.delete -> {
                deleteExam()
                true
            }
            // The view model's result doubles as the handled flag. A forced sync is requested only
            // when the resend succeeded.
            R.id.exam_menu_resend_data -> {
                val resent = vm.resendExamData()
                if (resent) {
                    app.requestSync(true)
                }
                resent
            }
            R.id.save -> {
                // The screen closes only after the save result delivers an exam. If saveExam
                // returns early, onSaved never runs and the fragment stays open.
                saveExam {
                    findNavController().popBackStack()
                }
                true
            }
            else -> {
                false
            }
        }
    }

    /**
     * The click subscription is disposed in onDestroy, matching the fragment's lifetime rather
     * than the view's.
     */
    override fun onDestroy() {
        super.onDestroy()
        fabDisposable?.dispose()
        fabDisposable = null
    }

    /**
     * Extends the button with the acquisition label and icon, then swaps in a fresh click
     * subscription that leads to tryToAcquire.
     */
    internal fun setFabAcquire() {
        binding.fab.setText(R.string.start_acquisition)
        binding.fab.extend()
        binding.fab.setIconResource(R.drawable.ic_baseline_cloud_upload_24)
        fabDisposable?.dispose()
        fabDisposable = binding.fab.clicks().subscribe { tryToAcquire() }
    }

    internal fun setFabLoading() {
        binding.fab.shrink()
        binding.fab.setIconResource(R.drawable.avd_anim)
    }

    /**
     * Besides relabeling the button, this makes the resend item visible and rebuilds the menu.
     * Clicks are throttled and launched in lifecycleScope, so the work is cancelled when the
     * fragment is destroyed.
     */
    internal fun setFabRequest() {
        canResendData = true
        requireActivity().invalidateOptionsMenu()
        binding.fab.setText(R.string.request_report)
        binding.fab.extend()
        binding.fab.setIconResource(R.drawable.ic_baseline_cloud_upload_24)
        binding.fab.setThrottledClickListener {
            lifecycleScope.launch {
                setFabRequest(this)
            }
        }
    }

    // Checks off the main thread whether a report may be requested; the request button is restored afterwards
    internal suspend fun actuallyRequest() {
        try {
            // The check runs on Dispatchers.IO. Only Yes goes on to save the exam, and
            // ActuallyRequestHandler then gets the saved exam. Every other outcome shows a dialog
            // and does not save.
            when (val result = withContext(Dispatchers.IO) { vm.checkCanRequestReport() }) {
                ExamEditViewModel.CanRequestReport.Yes -> saveExam(ActuallyRequestHandler(this))
                ExamEditViewModel.CanRequestReport.NoPatient -> {
                    showCantRequestWithEmptyPatient()
                }
                ExamEditViewModel.CanRequestReport.PatientWithoutSpeciesOrBreed -> {
                    showCantRequestWithoutSpeciesOrBreed()
                }
                ExamEditViewModel.CanRequestReport.HasRequestedForAllCentersAlready -> {
                    showCantRequestAllCentersUsed()
                }
                is ExamEditViewModel.CanRequestReport.NetworkError -> {
                    showError(result.error)
                }
            }
        } catch (e: Exception) {
            // An exception is logged and not rethrown, so a failed check leaves the user with no
            // dialog.
            Timber.e(e)
        } finally {
            // Runs after success, refusal or failure alike, putting the button back to its request
            // label and icon.
            setFabRequest()
        }
    }

    internal fun showCantRequestWithEmptyPatient() {
        AlertDialog.Builder(requireActivity()).apply {
            setMessage(R.string.cannot_request_report_without_patient)
            show().disposeTo(disposables)
        }

    }

    private fun showCantRequestWithoutSpeciesOrBreed() {
        AlertDialog.Builder(requireActivity()).apply {
            setMessage(R.string.cannot_request_report_with_patient_without_species_and_breed)
            show().disposeTo(disposables)
        }
    }

    private fun showCantRequestAllCentersUsed() {
        AlertDialog.Builder(requireActivity()).apply {
            setMessage(R.string.has_requested_report_for_all_available_centers)
            show().disposeTo(disposables)
        }
    }

    private fun showError(error: Throwable) {
        // A RuntimeException or InCloudException is replaced by its cause, which can be null. Any
        // other error is used as it is.
        val finalError = when (error) {
            is RuntimeException -> {
                error.cause
            }
            is InCloudException -> {
                error.cause
            }
            else -> {
                error
            }
        }

        // Timeouts and I/O failures get a generic message with no title. Any other error gets a
        // connection-error title and the unwrapped error's localized message.
        if (finalError is TimeoutException || finalError is IOException || finalError is SocketTimeoutException) {
            AlertDialog.Builder(requireActivity()).apply {
                setMessage(R.string.error_occurred)
                show().disposeTo(disposables)
            }
            return
        }

        AlertDialog.Builder(requireActivity()).apply {
            setTitle(R.string.error_while_connecting)
            setMessage(finalError?.localizedMessage)
            show().disposeTo(disposables)
        }
        // Logged only when an unwrapped error exists, but the log records the original error.
        if (finalError != null) {
            logger.e(error) { "Got Error" }
        }
    }

    private fun tryToAcquire() {
        // A patient with a known species goes straight on, and navigateToAcquisitionActivity then
        // passes KnownSpecies.UNKNOWN's id. Otherwise the user picks from every KnownSpecies
        // value, and that species' dbId is passed.
        if (vm.selectedPatient.value != null && vm.selectedPatient.value!!.species != null) {
            navigateToAcquisitionActivity(null, false)
            return
        }
        showSpeciesSelectionDialog(requireContext(), KnownSpecies.values().asList()) { selected ->
            navigateToAcquisitionActivity(selected.dbId, false)
        }
    }

    private fun showContent() {
        binding.content.visibility = View.VISIBLE
        binding.fab.visibility = View.VISIBLE
        binding.loading.visibility = View.INVISIBLE
    }

    internal fun navigateToAcquisitionActivity(speciesId: Int?, simulated: Boolean) {
        // The exam is built from the current fields and trimmed before Gson serializes it, so the
        // JSON argument carries no photos, signatures, reports or waveforms. The simulated flag is
        // forwarded as it is.
        val gson = Gson()
        val exam = buildExam()
        prepareExamToParcelize(exam)
        val examJson = gson.toJson(exam)
        navigate(ExamEditFragmentDirections.actionExamEditFragmentToDevicePickerFragment(examJson,
            simulated,
            speciesId ?: KnownSpecies.UNKNOWN.dbId))
    }

    internal fun updateReportList(reports: Map<RemoteReport, String>) {
        // Rebuilds the report rows from the map of reports to their strings, with the fragment
        // passed to the builder.
        binding.reportsList.withModels(ReportListBuilder(reports, this))
    }

    private fun buildExam(): Exam = run {
        // A blank reference code is written back into the field itself. The user sees the
        // generated timestamp, and a later save reuses it.
        if (binding.refcode.text.isNullOrBlank()) {
            binding.refcode.setText(
                defaultDateFormatter.format(Calendar.getInstance().time)
            )
        }
        vm.buildExam("${binding.refcode.text}",
            "${binding.comments.text}",
            "${binding.medication.text}")
    }

    private fun compressExam(examJson: String): String = run {
        val buffer = Buffer()

        DeflaterSink(buffer, Deflater(Deflater.BEST_COMPRESSION)).buffer()
            .use { deflateSink: BufferedSink ->
                deflateSink.writeUtf8(examJson)
                deflateSink.flush()
            }
        buffer.readByteString().base64()
    }

    private fun decompressExam(compressedJson: String): String = run {
        val buffer = Buffer().write(compressedJson.decodeBase64()!!)

        InflaterSource(buffer, Inflater()).buffer().use { inflateSink: BufferedSource ->
            inflateSink.readUtf8()
        }
    }

    private fun saveExam(onSaved: (exam: Exam) -> Unit) {
        // Calls made while the fragment is not resumed are dropped silently, and onSaved is not
        // called.
        if (!isResumed) {
            return
        }

        // Unlike buildExam, saving does not fill in a blank reference code. It shows an error on
        // the field and stops. A valid code clears any earlier error.
        if (binding.refcode.text.isNullOrBlank()) {
            binding.refcodeLayout.error = getString(R.string.no_reference_code)
            return
        }
        binding.refcodeLayout.error = null

        val result = vm.saveExam("${binding.refcode.text}",
            "${binding.comments.text}",
            "${binding.medication.text}")

        // Observed with the view's lifecycle owner. contentIfNotHandled hands the saved exam out
        // only once, so onSaved runs once per save. The activity-scoped changesVm lets other
        // screens see the change.
        result.observe(viewLifecycleOwner, Observer {
            it.contentIfNotHandled?.let { exam ->
                changesVm.saved.postValue(Event(EntityChanged.Exam(exam)))
                onSaved(exam)
            }
        })

    }

    private fun deleteExam() {
        showDeleteExamDialog {
            // Runs only after the user confirms in the delete dialog. DeleteExamHandler receives
            // the delete result while the view is alive.
            vm.deleteExam().observe(viewLifecycleOwner, Observer(DeleteExamHandler(this)))
        }
    }

    fun openChatForRoom(chatRoom: String?) {
        // A null room shows an error and stops. With a room but no custom-tabs browser, the chat
        // opens in ChatWebViewActivity with the room and the current reference code. Only the
        // remaining case builds a custom tab.
        if (chatRoom == null) {
            AlertDialog.Builder(requireActivity()).apply {
                setTitle(R.string.error)
                setMessage(R.string.no_chat_room_found)
                show().disposeTo(disposables)
            }
            return
        } else {
            if (chromePackageToUse == null) {
                navigate(ExamEditFragmentDirections.actionExamEditFragmentToChatWebViewActivity(
                    chatRoom,
                    "${binding.refcode.text}"
                ))
                return
            }
        }

        val toolbarColor = ContextCompat.getColor(requireActivity(),
            R.color.design_default_color_primary)
        val customTabsIntent = CustomTabsIntent.Builder()
            .setUrlBarHidingEnabled(true)
            .setToolbarColor(toolbarColor)
            .setShowTitle(true)
            .setStartAnimations(requireActivity(),
                R.anim.browser_slide_in_right,
                R.anim.browser_slide_out_left)
            .setExitAnimations(requireActivity(),
                R.anim.browser_slide_in_left,
                R.anim.browser_slide_out_right)
            .build()
        // Here the package is never null, since the null case returned above. Setting it pins the
        // tab to the browser CustomTabsHelper chose.
        chromePackageToUse?.let { chromePackage ->
            customTabsIntent.intent.setPackage(chromePackage)
        }
        val context = requireContext()
        // The chat URL comes from the room together with the HTTP service and auth session
        // resolved from Koin at call time.
        customTabsIntent.intent.data = Uri.parse(ChatWebViewActivity.getChatUrl(
            chatRoom,
            get<HttpRequestService>(),
            get<AuthSessionProvider>()))
        ContextCompat.startActivity(context,
            customTabsIntent.intent,
            customTabsIntent.startAnimationBundle)
    }

    fun openReportForPath(reportPath: String?) {
        // A null path shows an error dialog. Otherwise the path is parsed as a URI and opened with
        // a generic view intent.
        if (reportPath == null) {
            AlertDialog.Builder(requireActivity()).apply {
                setTitle(R.string.error)
                setMessage(R.string.report_path_not_found)
                show().disposeTo(disposables)
            }
            return
        }
        Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse(reportPath)
        }.also {
            startActivity(it)
        }
    }

    /**
     * Removes the picker click listeners and makes the rows unclickable. It also disables the
     * three text fields and hides save and delete by clearing canSaveOrDelete and rebuilding the
     * menu.
     */
    internal fun disableEditing() {
        canSaveOrDelete = false
        requireActivity().invalidateOptionsMenu()
        binding.patient.setOnClickListener(null)
        binding.patient.isClickable = false
        binding.responsible.setOnClickListener(null)
        binding.responsible.isClickable = false
        binding.requestor.setOnClickListener(null)
        binding.requestor.isClickable = false
        binding.establishment.setOnClickListener(null)
        binding.establishment.isClickable = false
        binding.refcodeLayout.isEnabled = false
        binding.commentsLayout.isEnabled = false
        binding.medicationLayout.isEnabled = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observed with the view's lifecycle owner, so the observer is removed when the view is
        // destroyed and added again with the next view.
        vm.errorEvents.observe(viewLifecycleOwner, Observer<Event<Throwable>> {
            // contentIfNotHandled hands each error out once, so observing again after a restart
            // does not show the same dialog twice.
            it.contentIfNotHandled?.let { e ->
                logger.e(e) { "Report error" }
                showError(e)
            }
        })

        launchStarted {
            // Only switches the button into its loading look. Leaving that look is up to whichever
            // of setFabAcquire or setFabRequest runs next, for example the finally block in
            // actuallyRequest.
            vm.isLoading.collect { isLoading ->
                if (isLoading) {
                    setFabLoading()
                }
            }
        }
        launchStarted {
            // The report list is collected while started, restarting on each start, with a
            // collector that holds the fragment.
            vm.reportList.collect(ReportListCollector(this@ExamEditFragment))
        }
    }

    /**
     * Restores clickability, throttled picker listeners and enabled text fields. It does not set
     * canSaveOrDelete, so save and delete stay hidden until something else sets that flag.
     */
    internal fun enableEditing() {
        binding.patient.isClickable = true
        binding.responsible.isClickable = true
        binding.requestor.isClickable = true
        binding.establishment.isClickable = true
        binding.patient.setThrottledClickListener {
            navigate(ExamEditFragmentDirections.actionExamEditFragmentToPatientPickFragment())
        }
        binding.establishment.setThrottledClickListener {
            navigate(ExamEditFragmentDirections.actionExamEditFragmentToEstablishmentPickFragment())
        }
        binding.responsible.setThrottledClickListener {
            // Responsible and requestor share one vet picker. The string argument is the key under
            // which the picked vet returns to the matching observer registered in onStart.
            navigate(ExamEditFragmentDirections.actionExamEditFragmentToVetPickFragment("pick-vet-responsible"))
        }
        binding.requestor.setThrottledClickListener {
            navigate(ExamEditFragmentDirections.actionExamEditFragmentToVetPickFragment("pick-vet-requestor"))
        }
        binding.refcodeLayout.isEnabled = true
        binding.commentsLayout.isEnabled = true
        binding.medicationLayout.isEnabled = true
    }

    companion object {

        /**
         * Result key shared with the pending-debt dialog. The listener in onCreate reacts to any
         * result posted under it.
         */
        private const val PENDING_DEBT_DIALOG_DISMISSED = "PendingDebtDialogFragment.dismissed"

        // Drops photos, signatures, reports and waveforms so the exam stays small once serialized
        fun prepareExamToParcelize(exam: Exam) {
            // Mutates the given exam in place, including nested animal, owner, establishment and
            // vet objects. navigateToAcquisitionActivity calls it on the exam it has just built,
            // right before serializing it.
            exam.animal?.photo = null
            exam.establishment?.photo = null
            exam.localReport = null
            exam.waveforms = null
            exam.animal?.owner?.animals = null
            exam.veterinarianRequestor?.establishment?.photo = null
            exam.veterinarianResponsible?.establishment?.photo = null
            exam.veterinarianRequestor?.signature = null
            exam.veterinarianResponsible?.signature = null
        }
    }
}
