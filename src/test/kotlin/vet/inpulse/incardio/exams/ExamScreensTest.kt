/*
 * Runs the exam screens against a CloudStub server started once for the class on a port it picks,
 * with backend.url set to its address and one registered account. Each test calls signIn to
 * authenticate through InCloudCommunicator, registers an Android account and hands the session to
 * AndroidAuthSessionProvider. Whether the organization worked in is among the stub's settled
 * organizations decides if it counts as overdue. Tests write exams directly through the
 * ExamDBService taken from Koin, then drive the screens through MainHost and check both the
 * screens and, for report requests, what the stub holds. Koin is stopped after each test and the
 * stub is closed after the class.
 */
package vet.inpulse.incardio.exams

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.epoxy.EpoxyControllerAdapter
import com.airbnb.epoxy.EpoxyRecyclerView
import com.google.android.material.textfield.TextInputLayout
import java.io.File
import java.time.Duration
import java.util.Calendar
import java.util.UUID
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import stubs.server.CloudStub
import stubs.server.Organization
import stubs.server.StubSettings
import vet.inpulse.core.models.model.KnownSpecies
import vet.inpulse.incardio.ExamItemBindingModel_
import vet.inpulse.incardio.MainHost
import vet.inpulse.incardio.R
import vet.inpulse.incardio.account.AccountConstants
import vet.inpulse.incardio.account.AndroidAuthSessionProvider
import vet.inpulse.incardio.core.entity.exam.Exam
import vet.inpulse.incardio.core.entity.users.animals.Animal
import vet.inpulse.incardio.core.entity.exam.ExamStatus
import vet.inpulse.incardio.core.entity.exam.Lead
import vet.inpulse.incardio.core.entity.exam.RemoteReport
import vet.inpulse.incardio.core.entity.exam.Waveform
import vet.inpulse.incardio.core.entity.incloud.AuthSession
import vet.inpulse.incardio.core.incloud.InCloudCommunicator
import vet.inpulse.incardio.core.persistence.exams.ExamDBService
import vet.inpulse.incardio.core.persistence.users.UserDBService
import vet.inpulse.incardio.idle
import vet.inpulse.incardio.idleUntil
import vet.inpulse.incardio.initializeWorkManager
import vet.inpulse.incardio.rowShowing
import vet.inpulse.incardio.shownTexts
import vet.inpulse.incardio.touch
import vet.inpulse.incardio.utils.ChatWebViewActivity
import vet.inpulse.incardio.utils.PendingDebtDialogFragment

@RunWith(RobolectricTestRunner::class)
class ExamScreensTest {
    companion object {
        /**
         * The credentials registered once on the stub; every signIn authenticates with them.
         */
        const val EMAIL = "vet@example.com"
        const val PASSWORD = "a-password"
        lateinit var stub: CloudStub

        @BeforeClass @JvmStatic fun startCloud() {
            // Port 0 leaves the port to the stub, and baseUrl reads back the address it listens
            // on.
            stub = CloudStub(StubSettings(port = 0, dataDir = File("target/exams-stub"))).start()
            stub.accounts.register(EMAIL, PASSWORD, "Ana", "Vet", "", "")
            System.setProperty("backend.url", stub.baseUrl)
        }

        @AfterClass @JvmStatic fun stopCloud() = stub.close()
    }

    /**
     * Looked up in Koin on each use, since Koin is stopped after every test and an instance kept
     * from an earlier one would belong to a stopped context.
     */
    private val examDb: ExamDBService get() = GlobalContext.get().get()

    @After
    fun stop() = stopKoin()

    /** Signs in to the replacement server, working in the account's own organization or in [joined], overdue unless [settled]. */
    private fun signIn(settled: Boolean, joined: Organization? = null) {
        val koin = GlobalContext.get()
        // !! fails the test when authentication returns no token.
        val token = koin.get<InCloudCommunicator>().authenticate(EMAIL, PASSWORD)!!
        val account = stub.accounts.find(EMAIL)!!
        // The organization worked in is the joined one when given, else the account's own.
        val org = joined?.id ?: account.orgId
        // settledOrganizations is kept across tests, so each sign-in sets the organization's state
        // explicitly instead of relying on what an earlier test left.
        if (settled) stub.settledOrganizations += org else stub.settledOrganizations -= org
        // The account is named after the organization, so the provider keeps it as it is.
        val session = AuthSession(EMAIL, PASSWORD, "Ana", account.id, org, token)
        val androidAccount = Account(joined?.name ?: "Ana Vet", AccountConstants.ARG_ACCOUNT_TYPE)
        // The Android account must exist before setAuthSession ties the session to it.
        AccountManager.get(RuntimeEnvironment.getApplication()).addAccountExplicitly(androidAccount, PASSWORD, null)
        koin.get<AndroidAuthSessionProvider>().setAuthSession(session, androidAccount)
    }

    @Test
    fun examListIsFilteredAndSorted() {
        signIn(settled = true)
        // The list holds the exams that have a recording.
        listOf("heart-1", "lung-2", "heart-3").forEachIndexed { day, code ->
            val exam = Exam().apply {
                // The index doubles as the day offset: heart-1 is dated today, lung-2 tomorrow and
                // server-only, heart-3 the day after.
                id = UUID.randomUUID(); refCode = code; status = if (day == 1) ExamStatus.SERVER_ONLY else ExamStatus.LOCAL_ONLY
                date = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, day) }
            }
            examDb.saveExamHeader(exam)
            // Each exam gets a waveform, since the list holds only exams with a recording.
            examDb.saveWaveform(Waveform(500, exam.date, false).apply { id = UUID.randomUUID() }, exam.id)
        }
        val host = MainHost(R.id.home_fragment)
        val list = host.top<ExamListFragment>()
        fun codes(): List<String> {
            // Measuring and laying out on each call gives the recycler view a size so its rows are
            // built; with no adapter yet, as? gives null and the result is empty.
            list.requireView().run { measure(0, 0); layout(0, 0, 1000, 2000) }
            val adapter = list.requireView().findViewById<EpoxyRecyclerView>(R.id.recycler_view).adapter as? EpoxyControllerAdapter
            return adapter?.copyOfModels.orEmpty().map { (it as ExamItemBindingModel_).refCode().toString() }
        }
        // The default order is newest date first: heart-3 (day 2), lung-2 (day 1), heart-1 (day
        // 0).
        idleUntil { codes() == listOf("heart-3", "lung-2", "heart-1") }
        // A row shows no spinner: nothing is loading.
        assertEquals(View.GONE, host.row(list).findViewById<View>(R.id.report_progress_bar).visibility)
        // The exam on the server has another status icon colour than the local ones
        val icons = (list.requireView().findViewById<EpoxyRecyclerView>(R.id.recycler_view).adapter as EpoxyControllerAdapter).copyOfModels
            .map { (list.requireContext().getDrawable((it as ExamItemBindingModel_).statusDrawable()) as GradientDrawable).color }
        // Rows 0 and 2 are the local exams and row 1 the server-only one, so only the colours of 0
        // and 2 must match.
        assertEquals(icons[0], icons[2])
        assertNotEquals(icons[0], icons[1])
        // The "heart" filter drops lung-2, keeping the newest-first order; the ascending menu item
        // then sorts by reference code.
        list.vm.updateFilter(RefCode("heart"))
        idleUntil { codes() == listOf("heart-3", "heart-1") }
        host.menu(list, R.id.ref_code_ascending)
        idleUntil { codes() == listOf("heart-1", "heart-3") }
    }

    @Test
    fun examNeedsAReferenceCodeAndIsSavedEachNewExamItsOwn() {
        signIn(settled = true)
        val host = MainHost(R.id.home_fragment)
        // Opening the new exam screen and going back must return home without leaving the form on
        // the stack.
        host.speedDial(R.id.new_acquisition)
        host.back()
        assertTrue(host.at(R.id.home_fragment))
        host.speedDial(R.id.new_acquisition)
        val edit = host.top<ExamEditFragment>()
        val view = edit.requireView()
        // Each row says what it holds: the reference code field by its hint, the picker rows (each "Not selected") by a label.
        val labels = listOf(R.string.reference_code, R.string.patient, R.string.responsible, R.string.requestor, R.string.establishment).map(edit::getString)
        // The difference is empty only when every label is among the shown texts.
        assertEquals(emptyList<String>(), labels - shownTexts(view))
        // Saving without a reference code keeps the screen and shows the missing-code error.
        host.menu(edit, R.id.save)
        assertEquals(edit.getString(R.string.no_reference_code), view.findViewById<TextInputLayout>(R.id.refcode_layout).error)

        view.findViewById<EditText>(R.id.refcode).setText("heart-9")
        view.findViewById<EditText>(R.id.comments).setText("murmur")
        host.menu(edit, R.id.save)
        idleUntil { host.at(R.id.home_fragment) }
        // The view model holds the new exam's id once saved; !! fails if it is null or no exam was
        // stored.
        val exam = examDb.loadExamStructure(edit.vm.examId!!)!!
        assertEquals("heart-9", exam.refCode)
        assertEquals("murmur", exam.comment)

        host.speedDial(R.id.new_acquisition)
        val second = host.top<ExamEditFragment>()
        // The second new exam starts with an empty reference code, not the one typed for the
        // first.
        assertEquals("", second.requireView().findViewById<EditText>(R.id.refcode).text.toString())
        second.requireView().findViewById<EditText>(R.id.refcode).setText("heart-10")
        host.menu(second, R.id.save)
        idleUntil { host.at(R.id.home_fragment) }
        // The first exam still has its own code, so the second save created a new exam instead of
        // overwriting it.
        assertEquals("heart-9", examDb.loadExamStructure(exam.id)!!.refCode)
        assertEquals("heart-10", examDb.loadExamStructure(second.vm.examId!!)!!.refCode)
    }

    @Test
    fun aPickedPatientAndANewEstablishmentReachTheExamWithWhatWasTyped() {
        signIn(settled = true)
        val host = MainHost(R.id.home_fragment)
        // also saves the animal and keeps it, so its name can be looked for among the rows.
        val rex = Animal("Rex").apply { id = UUID.randomUUID() }.also(host.userDb::saveAnimal)
        host.speedDial(R.id.new_acquisition)
        val exam = host.top<ExamEditFragment>()
        fun shown(id: Int) = exam.requireView().findViewById<TextView>(id).text.toString()
        exam.requireView().findViewById<EditText>(R.id.refcode).setText("heart-11")
        // Tapped on the screen, as a finger does: the row must not lie under another view
        touch(exam.requireView().findViewById(R.id.patient))
        idle()
        // Rex's row: a patient of an earlier test can reach the list by a sync from the replacement server
        host.row(host.top(), rex.name).performClick(); idle()
        // Waits both for the return to the exam screen and for the picked patient's name to show.
        idleUntil { host.at(R.id.examEditFragment) && shown(R.id.patient_value) == rex.name }

        exam.requireView().findViewById<View>(R.id.establishment).performClick(); idle()
        // The establishment list's floating button opens the creation form.
        host.top<Fragment>().requireView().findViewById<View>(R.id.fab).performClick(); idle()
        val create = host.top<Fragment>()
        create.requireView().findViewById<EditText>(R.id.name).setText("Clínica Sol")
        host.menu(create, R.id.save)
        idleUntil { host.at(R.id.examEditFragment) && shown(R.id.establishment_value) == "Clínica Sol" }
        // The code typed before both trips to other screens is still in the form.
        assertEquals("heart-11", shown(R.id.refcode))
        assertEquals(rex.name, shown(R.id.patient_value))
    }

    @Test
    fun anOverdueOrganizationGetsThePendingDebtDialog() {
        // The account's own organization is taken off the settled set, so it counts as overdue.
        signIn(settled = false)
        val host = MainHost(R.id.home_fragment)
        // Going straight to the exam editor is expected to end on the pending debt dialog instead.
        host.navigate(R.id.examEditFragment)
        idleUntil { host.at(R.id.pendingDebtDialogFragment) }
        // The way on opens once the bar has run for 10 s (the main screen's animations move the clock on too);
        // then the dialog does not come back.
        val dialog = host.top<PendingDebtDialogFragment>()
        // Advances the main looper's clock 11 s, past the 10 s the bar needs, so the progress
        // reads 100 and the button is enabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        assertTrue(dialog.binding.debtFragmentRequestReport.isEnabled && dialog.progress == 100)
        touch(dialog.binding.debtFragmentRequestReport)
        idle()
        assertTrue(host.at(R.id.examEditFragment))
    }

    @Test
    fun anOverdueJoinedOrganizationGetsTheBannerAndTheDebtDialogWhoseCallDialsTheBillingNumber() {
        val account = stub.accounts.find(EMAIL)!!
        // Settling the account's own organization leaves only the joined one overdue once signIn
        // removes it from the settled set.
        stub.settledOrganizations += account.orgId // only the joined organization, the one worked in, is overdue
        signIn(settled = false, joined = stub.accounts.join(account, "Heart Clinic"))
        val host = MainHost(R.id.home_fragment)
        // The overdue state shows a banner in the navigation drawer's header.
        idleUntil { host.activity.headerBinding.drawerDebtBanner.visibility == View.VISIBLE }
        host.speedDial(R.id.new_acquisition)
        idleUntil { host.at(R.id.pendingDebtDialogFragment) }
        touch(host.top<PendingDebtDialogFragment>().binding.debtFragmentCall)
        val dial = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // The call button starts a dial intent for the billing phone set in the stub's settings.
        assertEquals("tel:${stub.settings.billingPhone}", dial.dataString)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn: the floating button is as wide as its label
    fun aRecordedExamNotYetOnTheServerOffersTheReplayOfItsRecording() {
        signIn(settled = true)
        val exam = Exam().apply {
            id = UUID.randomUUID(); refCode = "heart-8"; status = ExamStatus.LOCAL_ONLY
            date = Calendar.getInstance(); dateEnd = Calendar.getInstance()
        }
        examDb.saveExamHeader(exam)
        val recorded = Waveform(500, exam.date, false).apply { id = UUID.randomUUID() }
        examDb.saveWaveform(recorded, exam.id)
        // 1000 samples of a ramp restarting every 100 samples, from 0 to 0.99; sample 150 is (150
        // % 100) / 100 = 0.5.
        examDb.saveSamplingData(List(1000) { (it % 100) / 100f }, Lead.D1, recorded.id!!, exam.id, true)

        val host = MainHost(R.id.home_fragment)
        host.tapRow(host.top())
        val edit = host.top<ExamEditFragment>()
        // Waits until the view model has decided the exam's data download status before reading
        // the button.
        idleUntil { edit.vm.examDataDownloadStatus.value != ExamEditViewModel.ExamDataDownloadStatus.Unknown }
        assertEquals(edit.getString(R.string.start_acquisition), edit.binding.downloadDataButton.text.toString())
        // Scrolled to the end, the button is tapped at its centre, clear of the floating button: the replay's picker opens.
        edit.binding.content.scrollTo(0, edit.binding.contentLayout.height)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the floating button's extension runs
        ShadowChoreographer.setPaused(true) // the picker's animations never let the looper idle
        touch(edit.binding.downloadDataButton)
        // The device picker must be open with the simulated argument set to true, which marks a
        // replay.
        assertTrue(host.at(R.id.devicePickerFragment) && host.nav.currentBackStackEntry!!.arguments!!.getBoolean("simulated"))
    }

    @Test
    fun aReportIsRequestedFromTheReplacementServer() {
        signIn(settled = true)
        // Two telemedicine groups are listed by the stub; only the cardio one's id is kept to
        // check the request.
        val centre = UUID.randomUUID().also { stub.telemedicineGroups[it] = "Cardio Centre" }
        stub.telemedicineGroups[UUID.randomUUID()] = "Lung Centre"
        val users = GlobalContext.get().get<UserDBService>()
        // The species is loaded by the id tied to KnownSpecies.MUSTELINA, giving the patient a
        // species in the database.
        val ferret = Animal("Fur").apply { id = UUID.randomUUID(); species = users.loadSpecies(KnownSpecies.MUSTELINA.dbId) }
        users.saveAnimal(ferret)
        val exam = Exam().apply {
            id = UUID.randomUUID(); refCode = "heart-7"; status = ExamStatus.LOCAL_ONLY; animal = ferret
            date = Calendar.getInstance(); dateEnd = Calendar.getInstance()
        }
        examDb.saveExamHeader(exam)
        examDb.saveWaveform(Waveform(500, exam.date, false).apply { id = UUID.randomUUID() }, exam.id)

        val host = MainHost(R.id.home_fragment)
        // The recorded exam, opened from the list, requests its report by its button.
        host.tapRow(host.top())
        val edit = host.top<ExamEditFragment>()
        // Waits until the floating button shows the request label before tapping it.
        idleUntil { edit.binding.fab.text.toString() == edit.getString(R.string.request_report) }
        touch(edit.binding.fab)
        idleUntil { host.at(R.id.requestReportFragment) }
        val screen = host.top<RequestReportFragment>()
        val view = screen.requireView()
        // The centres are listed one under the other; the one tapped is confirmed.
        val centres = view.findViewById<RecyclerView>(R.id.centers_rv)
        // Waits for both centres and for the first row's view holder to exist before reading
        // positions.
        idleUntil { centres.adapter?.itemCount == 2 && centres.findViewHolderForAdapterPosition(0) != null }
        val rows = (0..1).mapNotNull { centres.findViewHolderForAdapterPosition(it)?.itemView }
        // A second row starting at or below the first's bottom shows a vertical list.
        assertTrue(rows.size == 2 && rows[1].top >= rows[0].bottom)
        fun cardio() = rowShowing(centres, "Cardio Centre") as ViewGroup
        touch(cardio())
        // The chosen centre's row shows its 24 dp mark.
        val mark = { cardio().children.single { it is ImageView } as ImageView }
        idleUntil { mark().visibility == View.VISIBLE }
        // 24 dp in pixels is 24 × density truncated: 24 at density 1, 48 at density 2.
        assertTrue(mark().drawable != null && mark().width == (24 * view.resources.displayMetrics.density).toInt())
        touch(view.findViewById(R.id.fab))
        // The exam is sent by a sync run; then the password, typed hidden, confirms the request.
        idleUntil { screen.vm.requestState.value == RequestState.ConfirmingPassword }
        // The password field combines the text class with the password variation, so what is typed
        // is hidden.
        assertEquals(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD, view.findViewById<EditText>(R.id.password).inputType)
        // Timestamps reach the server in seconds: as a user typing the password would, let the request fall in a
        // later second than the exam's send, or the next sync finds nothing newer to send.
        Thread.sleep(1_000)
        view.findViewById<EditText>(R.id.password).setText(PASSWORD)
        touch(view.findViewById(R.id.fab))
        idleUntil { screen.vm.requestState.value == RequestState.ReportRequested }

        // single requires exactly one remote report, which must name the tapped centre and be
        // REQUESTED.
        val sent = examDb.loadExamStructure(exam.id)!!.remoteReportList.single()
        assertEquals(centre, sent.idGroup)
        assertEquals(RemoteReport.Status.REQUESTED, sent.status)
        // The stub's "legacy/exams" bucket of the organization, keyed by the exam id, must hold
        // the centre's id; the held text is the assertion's message.
        val held = stub.bucket(stub.accounts.find(EMAIL)!!.orgId, "legacy/exams")[exam.id.toString()].toString()
        assertTrue(held, held.contains(centre.toString()))
        // Back on the exam, which can no longer record: its button still requests a report.
        touch(view.findViewById(R.id.fab))
        idleUntil { host.at(R.id.examEditFragment) }
        assertEquals(edit.getString(R.string.request_report), host.top<ExamEditFragment>().binding.fab.text.toString())
    }

    @Test
    fun onceACentreIsConfirmedTappingAnotherRowChoosesNoSecondCentre() {
        signIn(settled = true)
        val centres = mapOf(UUID.randomUUID() to "Heart Centre", UUID.randomUUID() to "Chest Centre")
        // Two more groups are added for this test only; finally removes them so later tests see
        // the stub's groups as before.
        stub.telemedicineGroups += centres
        try {
            val exam = Exam().apply {
                id = UUID.randomUUID(); refCode = "heart-12"; status = ExamStatus.LOCAL_ONLY
                date = Calendar.getInstance(); dateEnd = Calendar.getInstance()
            }
            examDb.saveExamHeader(exam)
            examDb.saveWaveform(Waveform(500, exam.date, false).apply { id = UUID.randomUUID() }, exam.id)
            val host = MainHost(R.id.home_fragment)
            host.navigate(R.id.requestReportFragment, RequestReportFragmentArgs(exam.id).toBundle())
            val screen = host.top<RequestReportFragment>()
            val view = screen.requireView()
            val list = view.findViewById<RecyclerView>(R.id.centers_rv)
            idleUntil { rowShowing(list, "Chest Centre") != null && rowShowing(list, "Heart Centre") != null }
            // The heart centre is chosen and confirmed, moving the screen to password entry.
            touch(rowShowing(list, "Heart Centre")!!)
            idle()
            touch(view.findViewById(R.id.fab))
            idleUntil { screen.vm.requestState.value == RequestState.ConfirmingPassword }
            // The other row is tapped and then the button, as the password is typed: the request stays the one confirmed.
            touch(rowShowing(list, "Chest Centre")!!)
            idle()
            touch(view.findViewById(R.id.fab))
            idle()
            // The state stays ConfirmingPassword and the empty-password error shows: the second
            // tap acted on the password step, not as a second centre choice.
            assertEquals(RequestState.ConfirmingPassword, screen.vm.requestState.value)
            assertEquals(screen.getString(R.string.password_must_not_be_empty), view.findViewById<TextInputLayout>(R.id.password_layout).error.toString())
        } finally {
            centres.keys.forEach { stub.telemedicineGroups.remove(it) }
        }
    }

    @Test
    fun anExamsReportRowsHaveLabelledButtonsAndAFinishedReportOpensItsChatAndReport() {
        signIn(settled = true)
        val exam = Exam().apply {
            id = UUID.randomUUID(); refCode = "heart-8"; status = ExamStatus.LOCAL_ONLY
            date = Calendar.getInstance(); dateEnd = Calendar.getInstance()
            // One finished report with a chat room, a report path and a date, and one still
            // requested with its own room.
            remoteReportList = mutableListOf(
                RemoteReport().apply {
                    // Centres the server does not list (the report request test counts on its only one): named "-".
                    idGroup = UUID.randomUUID(); status = RemoteReport.Status.REPORTED; chatRoom = "room-1"
                    reportPath = "http://127.0.0.1/report-1.pdf"; reportDate = Calendar.getInstance()
                },
                RemoteReport().apply {
                    idGroup = UUID.randomUUID(); status = RemoteReport.Status.REQUESTED; chatRoom = "room-2"
                })
        }
        examDb.saveExamHeader(exam)

        val host = MainHost(R.id.home_fragment)
        // Opens the exam editor directly with the exam id as its argument.
        host.navigate(R.id.examEditFragment, bundleOf("examId" to exam.id))
        val list = host.top<ExamEditFragment>().requireView().findViewById<View>(R.id.reports_list)
        // Lays the list out on each call so new rows are measured; singleOrNull gives null when no
        // view or more than one view shows the text.
        fun button(text: String) = ArrayList<View>().also {
            list.measure(0, 0); list.layout(0, 0, 1000, 2000)
            list.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT)
        }.singleOrNull()
        idleUntil { button("Open chat") != null && button("Open report") != null && button("Cancel request") != null }

        val started = shadowOf(RuntimeEnvironment.getApplication())
        button("Open chat")!!.performClick(); idle()
        val chat = started.nextStartedActivity
        // The chat intent carries room-1, the finished report's room, so the only "Open chat"
        // button belongs to that report.
        assertEquals("room-1", chat.extras!!.getString("chatRoom"))
        // The chat screen's bar draws its title, the exam's reference code.
        val bar = Robolectric.buildActivity(ChatWebViewActivity::class.java, chat).setup().get().findViewById<Toolbar>(R.id.toolbar)
        idle()
        // A toolbar child showing the reference code with a width above zero shows the title was
        // laid out, not just set.
        assertTrue(bar.children.any { it is TextView && it.text == "heart-8" && it.width > 0 })
        button("Open report")!!.performClick(); idle()
        // The report button starts an activity whose data is the finished report's path.
        assertEquals("http://127.0.0.1/report-1.pdf", started.nextStartedActivity.dataString)
    }
}
