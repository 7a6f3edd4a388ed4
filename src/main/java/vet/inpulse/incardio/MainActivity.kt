/*
 * Hosts the signed-in main screen: a toolbar, navigation drawer, speed-dial button and
 * swipe-to-refresh layout around a navigation fragment container, and routes view-model events
 * into them. onCreate checks for an auth session, builds the views and then subscribes to several
 * sources: entity saves and deletes (deletes get an undo snackbar), session details for the drawer
 * header, and sync status for both the top status bar and the drawer header. A Play in-app update
 * check runs at start; its install-state listener and snackbars share the lazily built
 * appUpdateManager. Window insets arrive through onCreateInsets and are turned into toolbar
 * margins and container padding.
 */
package vet.inpulse.incardio

import android.Manifest
import android.accounts.AccountManager
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.PopupMenu
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupWithNavController
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.airbnb.lottie.LottieDrawable
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.firebase.analytics.FirebaseAnalytics
import com.leinardi.android.speeddial.SpeedDialActionItem
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.context.GlobalContext
import vet.inpulse.android.utils.appLogModule
import vet.inpulse.incardio.account.AccountConstants
import vet.inpulse.incardio.account.AndroidAuthSessionProvider
import vet.inpulse.incardio.account.DebtViewModel
import vet.inpulse.incardio.databinding.ActivityMainBinding
import vet.inpulse.incardio.databinding.DrawerHeaderBinding
import vet.inpulse.incardio.drawer.DrawerViewModel
import vet.inpulse.incardio.exams.ExamEditFragmentArgs
import vet.inpulse.incardio.owners.OwnerEditFragmentArgs
import vet.inpulse.incardio.patients.PatientEditFragmentArgs
import vet.inpulse.incardio.utils.SyncError
import vet.inpulse.incardio.utils.SyncIdle
import vet.inpulse.incardio.utils.SyncNetworkError
import vet.inpulse.incardio.utils.SyncRunning
import vet.inpulse.incardio.utils.SyncStatus
import vet.inpulse.incardio.utils.SyncSuccess
import vet.inpulse.incardio.utils.SyncUpdate
import vet.inpulse.incardio.vets.VetEditFragmentArgs
import vet.inpulse.shared.all.log.LoggerInterface
import kotlin.math.roundToInt

@DelicateCoroutinesApi
class MainActivity : AppCompatActivity(), KoinComponent {
  internal val logger: LoggerInterface = appLogModule.getLogger(MainActivity::class)

  companion object {
    const val APP_UPDATE_REQ_CODE = 1287
    const val SNACKBAR_DURATION = 5000
    const val INTENT_EXAM_SELECTED = "MainActivity.INTENT_EXAM_SELECTED"

    // Only builds the Intent and does not start anything. CLEAR_TOP together with SINGLE_TOP
    // brings a running instance to the front instead of stacking a new one.
    fun startActivity(context: Context): Intent {
      val intent = Intent(context, MainActivity::class.java)
      intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
      return intent
    }

    /** The notification permission's answer needs nothing more: denied, notifications stay off. */
    @JvmStatic fun onNotificationPermissionResult(granted: Boolean?) {}
  }
  
  /**
   * Everything after the session check assumes a signed-in user. Without a session the activity
   * finishes before binding is assigned, so no view setup or observer runs.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The session comes straight from the global Koin container (see getKoin) rather than from a
    // view model.
    val authSession = getKoin().get<AndroidAuthSessionProvider>().currentSession()
    if (authSession == null) {
      finish()
      return
    }

    // Edge to Edge
    WindowCompat.setDecorFitsSystemWindows(window, false)

    // binding must be assigned before setupFab and every observer below, since they all read it.
    binding = ActivityMainBinding.inflate(layoutInflater)
    setContentView(binding.root)
    setupFab()
    setSupportActionBar(binding.toolbar)

    // SwipeRefresh
    binding.swipeRefresh.setSize(SwipeRefreshLayout.DEFAULT)
    // This value is in pixels, so the pull distance needed to start a refresh changes with screen
    // density.
    binding.swipeRefresh.setDistanceToTriggerSync(320)
    // Points the refresh layout at the fragment container so it can judge whether the content is
    // scrolled to the top before allowing a pull.
    binding.swipeRefresh
      .childToCheckScroll = binding.fragmentContainer
    binding.swipeRefresh
      .isEnabled = true

    // Setup Insets
    ViewCompat.setOnApplyWindowInsetsListener(binding.drawerLayout, ::onCreateInsets)

    // setup toolbar with navController and drawer
    val doSetup = {
      val navController = binding.fragmentContainer.findNavController()
      navController
        .addOnDestinationChangedListener(TopLevelDestinationListener(this))
      // Passing each menu ID as a set of Ids because each
      // menu should be considered as top level destinations.
      val appBarConfiguration = AppBarConfiguration.Builder(topLevelDestinationIds)
        .setOpenableLayout(binding.drawerLayout)
        .setFallbackOnNavigateUpListener {
          // When the NavController cannot navigate up, this fallback reports the up event as
          // unhandled.
          false
        }
        .build()
      binding.toolbar.setupWithNavController(navController, appBarConfiguration)
      binding.navigationView.setupWithNavController(navController)
    }
    // the NavController can only be looked up once the container has been laid out
    if (!binding.fragmentContainer.isLaidOut ||
      binding.fragmentContainer.isLayoutRequested
    ) {
      // Runs the same setup as doSetup, but only after the first layout pass of the container.
      binding.fragmentContainer
        .addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
          override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
            // The listener removes itself first, so the NavController setup runs exactly once even
            // if layout happens again.
            view.removeOnLayoutChangeListener(this)
            val navController = view.findNavController()
            navController
              .addOnDestinationChangedListener(TopLevelDestinationListener(this@MainActivity))
            // Passing each menu ID as a set of Ids because each
            // menu should be considered as top level destinations.
            val appBarConfiguration = AppBarConfiguration.Builder(topLevelDestinationIds)
              .setOpenableLayout(binding.drawerLayout)
              .setFallbackOnNavigateUpListener {
                false
              }
              .build()
            binding.toolbar
              .setupWithNavController(navController, appBarConfiguration)
            binding.navigationView
              .setupWithNavController(navController)
          }
        })
    }
    else {
      // Container already laid out, so the setup can run right away.
      doSetup()
    }

    binding.swipeRefresh
      .setColorSchemeResources(R.color.accent, R.color.accent_alt)
    binding.swipeRefresh
      .setOnRefreshListener { onSwipeRefresh() }

    // listen for saved and deleted entities
    changesVm.saved
      .observe(this) { ev ->
        ev.contentIfNotHandled?.let {
          // Posting null makes onSyncStatusDrawer show the pending-sync icon, because a local save
          // is not yet synced.
          drawerVm.syncStatusDrawer
            .postValue(null)
        }
      }
    // Each deletion event is handled once (contentIfNotHandled). It marks the data as pending sync
    // and shows a snackbar matching the entity kind, whose undo action passes the same change
    // object back to an on…Deleted method.
    changesVm.deleted
      .observe(this) { ev ->
        ev.contentIfNotHandled?.let { changed ->
          drawerVm.syncStatusDrawer
            .postValue(null)
          (if (changed is EntityChanged.Exam) {
            Snackbar.make(
              binding.coordinatorLayout, R.string.exam_deleted, SNACKBAR_DURATION)
              .setAction(R.string.undo) { onExamDeleted(changed) }
          }
          else if (changed is EntityChanged.Patient) {
            Snackbar.make(
              binding.coordinatorLayout, R.string.patient_deleted, SNACKBAR_DURATION)
              .setAction(R.string.undo) { onPatientDeleted(changed) }
          }
          else if (changed is EntityChanged.Owner) {
            Snackbar.make(
              binding.coordinatorLayout, R.string.owner_deleted, SNACKBAR_DURATION)
              .setAction(R.string.undo) { onOwnerDeleted(changed) }
          }
          else if (changed is EntityChanged.Vet) {
            Snackbar.make(
              binding.coordinatorLayout, R.string.vet_deleted, SNACKBAR_DURATION)
              .setAction(R.string.undo) { onVetDeleted(changed) }
          }
          else if (changed is EntityChanged.Establishment) {
            Snackbar.make(
              binding.coordinatorLayout, R.string.establishment_deleted, SNACKBAR_DURATION)
              .setAction(R.string.undo) { onEstablishmentDeleted(changed) }
          }
          else {
            // Only the five listed EntityChanged kinds get a snackbar. Any other kind throws here,
            // before show() is reached.
            throw NoWhenBranchMatchedException()
          })
            .show()
        }
      }

    // show drawer info
    drawerVm.currentSession
      .observe(this) { pair ->
        val (session, organization) = pair
        // Posted to the main-thread handler so the header views are looked up on a later pass of
        // the message queue, not during the observer callback.
        handler
          .post {
            val drawerOwner = binding.drawerLayout
              .findViewById<TextView>(R.id.user_name)
            val drawerEmail = binding.drawerLayout
              .findViewById<TextView>(R.id.user_email)
            val drawerOrg = binding.drawerLayout
              .findViewById<TextView>(R.id.org_name)
            // The three fields are filled only when all three views are found, so the header never
            // shows a partial update.
            if (drawerOwner != null && drawerEmail != null && drawerOrg != null) {
              drawerOwner.text = session.userName
              drawerEmail.text = session.email
              drawerOrg.text = organization.name
            }
          }
      }

    // observe SyncStatus
    drawerVm.syncStatus
      .observe(this) { status: SyncStatus? ->
        onSyncStatusUpdate(status)
      }
    // The drawer header has its own status stream, separate from syncStatus, which drives the bar
    // above the content.
    drawerVm.syncStatusDrawer
      .observe(this) { status: SyncStatus? ->
        onSyncStatusDrawer(status)
      }
    // An overdue organization (orgOverdue not null) forces the status bar visible whatever the
    // requested visibility, so the suspension notice set in onSyncStatusUpdate stays on screen.
    drawerVm.syncStatusBarVisibility
      .observe(this) { visibility: Int ->
        val visibility0 = if (debtVm.orgOverdue.value != null) {
          View.VISIBLE
        }
        else {
          visibility
        }
        binding.syncStatus
          .visibility = visibility0
        // While the bar is visible, the container's top padding equals the bar's current height so
        // content starts below it. Otherwise the top padding goes back to 0. Left, right and
        // bottom padding are kept as they are.
        if (visibility0 == View.VISIBLE) {
          binding.fragmentContainer.
          setPadding(
            binding.fragmentContainer.paddingLeft,
            binding.syncStatus.height,
            binding.fragmentContainer.paddingRight,
            binding.fragmentContainer.paddingBottom,
          )
        }
        else {
          binding.fragmentContainer.
          setPadding(
            binding.fragmentContainer.paddingLeft,
            0,
            binding.fragmentContainer.paddingRight,
            binding.fragmentContainer.paddingBottom,
            )
        }
      }

    // repeatOnLifecycle starts a new OverdueBannerObserver run each time the activity reaches
    // STARTED and cancels it on STOPPED, so it only works while visible.
    lifecycleScope.launch {
      repeatOnLifecycle(Lifecycle.State.STARTED) {
        OverdueBannerObserver(this@MainActivity).run()
      }
    }

    setupDrawerForAccount()

    checkForUpdates()

    // Asks the app for a sync once the screen is set up. The swipe handler calls requestSync with
    // no argument.
    app.requestSync(false)
    
    // Notification permission exists only from API 33. The system dialog is launched only when the
    // permission is missing and no rationale is due.
    if (Build.VERSION.SDK_INT >= 33 &&
      ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
      if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS)) {
        requestNotificationPermission.launch(Manifest.permission.POST_NOTIFICATIONS)
      }
    }
  }
  
  /**
   * Registered in a property initializer, so it exists before the activity is started, which the
   * Activity Result API requires. The result is ignored.
   */
  private val requestNotificationPermission: ActivityResultLauncher<String> = registerForActivityResult(
    ActivityResultContracts.RequestPermission()
  ) { _ ->
  }

  /**
   * Bound to the main looper, so posted blocks run on the UI thread.
   */
  internal val handler: Handler = Handler(Looper.getMainLooper())

  lateinit var binding: ActivityMainBinding
  val changesVm: EntityChangesViewModel by viewModels()
  /**
   * Resolved lazily from Koin on first use, like analytics below.
   */
  private val app: InCardioApp by inject()
  private val drawerVm: DrawerViewModel by viewModels()
  val debtVm: DebtViewModel by viewModels()
  internal val analytics: FirebaseAnalytics by inject()


  /**
   * Created on first use, which may be in checkForUpdates, the listener paths or onDestroy.
   */
  val appUpdateManager: AppUpdateManager by lazy {
    AppUpdateManagerFactory.create(this)
  }

  /**
   * Reacts only to DOWNLOADING and DOWNLOADED. Every other install status is ignored. It is
   * registered only for flexible updates.
   */
  val appUpdateListener = InstallStateUpdatedListener {
    when (it.installStatus()) {
      InstallStatus.DOWNLOADING -> {
        showDownloadingUpdateSnackbar()
      }
      InstallStatus.DOWNLOADED -> {
        showUpdateReadySnackbar()
      }
    }
  }

  private fun checkForUpdates() {
    // The check is asynchronous. launchWhenResumed holds the decision until the activity is
    // resumed, because starting an update flow needs a foreground activity.
    appUpdateManager.appUpdateInfo.addOnSuccessListener { info: AppUpdateInfo ->
      lifecycleScope.launchWhenResumed {
        if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
          // An immediate update is preferred. Flexible is used only when immediate is not allowed.
          if (info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
            val request = AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).build()
            appUpdateManager.startUpdateFlow(
              info,
              this@MainActivity,
              request
            )
          } else if (info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
            val request =
              AppUpdateOptions.newBuilder(AppUpdateType.FLEXIBLE)
                .build()
            // The listener is registered before the flexible flow starts so download progress and
            // completion reach the snackbars.
            appUpdateManager.registerListener(appUpdateListener)
            appUpdateManager.startUpdateFlow(
              info,
              this@MainActivity,
              request
            )
          } else if (info.installStatus() == InstallStatus.DOWNLOADED) {
            showUpdateReadySnackbar()
          }
        } else if (info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
          if (info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
            val request =
              AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE)
                .build()
            appUpdateManager.startUpdateFlow(
              info,
              this@MainActivity,
              request
            )
          } else {
            showDownloadingUpdateSnackbar()
          }
        }
      }
    }
  }

  /**
   * The install listener reports DOWNLOADING more than once, so this flag keeps the notice to one
   * per activity instance.
   */
  private var hasShownAppUpdateDownloading = false
  private fun showDownloadingUpdateSnackbar() {
    if (hasShownAppUpdateDownloading) return
    hasShownAppUpdateDownloading = true
    val view = binding.coordinatorLayout
    // A snackbar needs an attached parent. When the layout is not attached yet, the snackbar is
    // deferred to the first attach, and that listener removes itself so it shows only once.
    if (view.isAttachedToWindow) {
      Snackbar.make(
        binding.coordinatorLayout,
        R.string.downloading_update,
        Snackbar.LENGTH_SHORT
      ).show()
    }
    else {
      view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
          v.removeOnAttachStateChangeListener(this)
          Snackbar.make(
            binding.coordinatorLayout,
            R.string.downloading_update,
            Snackbar.LENGTH_SHORT
          ).show()
        }

        override fun onViewDetachedFromWindow(v: View) {}
      })
    }
  }

  /**
   * The download is done, so further install states are not needed and the listener is removed.
   * The indefinite snackbar stays until the user taps restart, which calls completeUpdate to
   * install and restart the app.
   */
  fun showUpdateReadySnackbar() {
    appUpdateManager.unregisterListener(appUpdateListener)
    val view = binding.coordinatorLayout
    if (view.isAttachedToWindow) {
      Snackbar.make(
        binding.coordinatorLayout,
        R.string.update_is_ready,
        Snackbar.LENGTH_INDEFINITE
      ).setAction(R.string.sb_restart) {
        appUpdateManager.completeUpdate()
      }
        .show()
    }
    else {
      // Same deferral as the downloading notice: the snackbar waits for the first attach, and the
      // listener removes itself.
      view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
          v.removeOnAttachStateChangeListener(this)
          Snackbar.make(
            binding.coordinatorLayout,
            R.string.update_is_ready,
            Snackbar.LENGTH_INDEFINITE
          ).setAction(R.string.sb_restart) {
            appUpdateManager.completeUpdate()
          }
            .show()
        }

        override fun onViewDetachedFromWindow(v: View) {}
      })
    }
  }

  /**
   * Scales by densityDpi / 160. For example, at 480 dpi the factor is 3, so 16 dp becomes 48 px.
   */
  private fun convertDpToPixel(activity: Activity, dp: Float): Int {
    val metrics = activity.resources.displayMetrics
    val fPixels = metrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT
    val pixels = dp * fPixels
    return pixels.roundToInt()
  }
  
  private fun handleDrawerInsets(insets: WindowInsetsCompat) {
    val barInsets = insets.getInsets(
      WindowInsetsCompat.Type.systemBars())
    // When the keyboard is showing, its bottom inset replaces the system bar's. For example, a 900
    // px IME inset wins over a 48 px navigation bar, lifting the content and the speed dial above
    // the keyboard.
    val imeIsVisible = insets.isVisible(WindowInsetsCompat.Type.ime())
    val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime())
    val bottomInset = if (imeIsVisible) {
      imeInsets.bottom
    } else {
      barInsets.bottom
    }
    // The destructuring names follow the order of the constructor: top, bottom, left, right.
    val (topInset, bottomPadding, startInset, endInset) = Quadruple(barInsets.top, bottomInset, barInsets.left, barInsets.right)
    // update toolbar frame
    binding.toolbar.updateLayoutParams<ViewGroup.MarginLayoutParams> {
      leftMargin = startInset
      rightMargin = endInset
      topMargin = topInset
    }
    // The refresh spinner starts just below the toolbar and status bar and comes to rest 16 dp
    // lower. It uses the toolbar's measured height, which is 0 before the first measure.
    binding.swipeRefresh.setProgressViewOffset(true,
      binding.toolbar.measuredHeight + topInset,
      binding.toolbar.measuredHeight + topInset + convertDpToPixel(this, 16f))
    // Top padding is left at 0 here. The sync-bar observer sets the container's top padding to the
    // bar's height.
    binding.fragmentContainer
      .setPadding(startInset, 0, endInset, bottomPadding)
    binding.speedDial.updateLayoutParams<ViewGroup.MarginLayoutParams> {
      bottomMargin = bottomPadding
    }

    // update nav view frame
    val isLtr = when (binding.navigationView.layoutDirection) {
      View.LAYOUT_DIRECTION_LTR -> {
        true
      }
      View.LAYOUT_DIRECTION_RTL -> {
        false
      }
      else -> {
        false
      }
    }
    binding.navigationView.apply {
      // The end padding takes the right inset only in LTR. In RTL the end is zero, while start
      // keeps its current padding.
      setPaddingRelative(paddingStart,
        topInset,
        if (isLtr) endInset else 0,
        bottomPadding)
    }
  }

  /**
   * Returning CONSUMED stops the insets from reaching child views, so all inset handling stays in
   * handleDrawerInsets.
   */
  fun onCreateInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
    // Set up nav view margins
    handleDrawerInsets(insets)
    return WindowInsetsCompat.CONSUMED
  }
  
  private fun setupFab() {
    val speedDialView = binding.speedDial

    // Clearing first means a repeat call rebuilds the actions instead of adding duplicates.
    speedDialView.clearActionItems()

    // Inflate menu on the SpeedDialView based on the arguments below
    val popupMenu = PopupMenu(speedDialView.context, View(speedDialView.context))
    popupMenu.inflate(R.menu.main_fab_menu)
    val menu = popupMenu.menu
    repeat(menu.size()) {
      val menuItem = menu.getItem(it)
      val actionItem = SpeedDialActionItem.Builder(menuItem.itemId, menuItem.icon)
        .setLabel(menuItem.title?.toString())
        .create()
      speedDialView.addActionItem(actionItem)
    }

    binding.speedDial
      .setUseReverseAnimationOnClose(true)

    // Set SelectedChange Listener
    binding.speedDial
      .setOnActionSelectedListener(::onFabActionSelected)
  }

  /**
   * Each known id navigates to a create screen with default arguments. Returns true for those ids
   * and false for any other.
   */
  fun onFabActionSelected(action: SpeedDialActionItem): Boolean {
    return when (action.id) {
      R.id.new_acquisition -> {
        this.binding.fragmentContainer
          .findNavController()
          .navigate(
            R.id.create_exam_fragment, 
            ExamEditFragmentArgs().toBundle())
        true
      }
      R.id.new_vet -> {
        this.binding.fragmentContainer
          .findNavController()
          .navigate(
            R.id.create_vet_fragment, 
            VetEditFragmentArgs().toBundle())
        true
      }
      R.id.new_owner -> {
        this.binding.fragmentContainer
          .findNavController()
          .navigate(
            R.id.create_owner_fragment, 
            OwnerEditFragmentArgs().toBundle())
        true
      }
      R.id.new_patient -> {
        this.binding.fragmentContainer
          .findNavController()
          .navigate(
            R.id.create_patient_fragment, 
            PatientEditFragmentArgs().toBundle())
        true
      }
      // The employee screen reuses the vet edit arguments with their default values.
      R.id.menu_add_employee -> {
        this.binding.fragmentContainer
          .findNavController()
          .navigate(
            R.id.create_employee_fragment,
            VetEditFragmentArgs().toBundle()
          )
        true
      }
      else -> false
    }
  }
  
  /**
   * Accounts of the app's own type are counted through AccountManager. With zero or one account,
   * the item keeps whatever visibility the menu resource gives it.
   */
  private fun setupDrawerForAccount() {
    // show the account item only when there is more than one account
    val manager = AccountManager.get(this)
    val accounts = manager.getAccountsByType(AccountConstants.ARG_ACCOUNT_TYPE)
    val switchAccounts = accounts.size > 1
    if (switchAccounts) {
      binding.navigationView.menu.findItem(R.id.account)
        ?.isVisible = true
    }
  }

  /**
   * Unlike the call in onCreate, this passes no argument, so requestSync uses its default.
   */
  private fun onSwipeRefresh() {
    logger.v { "Swipe refresh requested" }
    app.requestSync()
  }
  /**
   * A long press on the drawer's sync icon opens the debug destination and closes the drawer.
   * Returning true marks the long press as consumed.
   */
  fun onSyncStatusDrawerLongClick(view: View): Boolean {
    binding.fragmentContainer
      .findNavController()
      .navigate(R.id.app_debug_activity)
    binding.drawerLayout
      .closeDrawers()
    return true
  }
  /**
   * The long-click listener is set again on every status change; it replaces the earlier one.
   * SyncIdle and SyncUpdate leave the header as it was, so it keeps showing the last running,
   * success or error state.
   */
  internal fun onSyncStatusDrawer(status: SyncStatus?) {
    val image = headerBinding.syncStatusDrawerImage
    val text = headerBinding.syncStatusDrawerText

    image
      .setOnLongClickListener(::onSyncStatusDrawerLongClick)

    when (status) {
      SyncIdle -> {}
      SyncNetworkError -> {
        image.setImageDrawable(null)
        // Each animated state clears the static drawable, loads its animation and sets a scale for
        // that file. Error states loop forever.
        image.setAnimation(R.raw.syncing_offline_anim)
        image.scale = 2f
        image.repeatCount = LottieDrawable.INFINITE
        image.repeatMode = LottieDrawable.RESTART
        image.playAnimation()
        text.setText(R.string.sync_error)
      }
      SyncRunning -> {
        image.setImageDrawable(null)
        image.setAnimation(R.raw.sync_anim)
        image.scale = 0.2f
        image.repeatCount = LottieDrawable.INFINITE
        image.repeatMode = LottieDrawable.RESTART
        image.playAnimation()
        text.setText(R.string.syncing)
      }
      SyncSuccess -> {
        image.setImageDrawable(null)
        image.setAnimation(R.raw.sync_success)
        image.scale = 0.25f
        // A repeat count of 0 plays the success animation once, and it stays on its last frame.
        image.repeatCount = 0
        image.playAnimation()
        text.setText(R.string.synced)
      }
      is SyncUpdate -> {}
      is SyncError -> {
        image.setImageDrawable(null)
        image.setAnimation(R.raw.syncing_offline_anim)
        image.scale = 2f
        image.repeatCount = LottieDrawable.INFINITE
        image.repeatMode = LottieDrawable.RESTART
        image.playAnimation()
        text.setText(R.string.sync_error)
      }
      // Null is what the save and delete observers post, meaning local changes wait for sync. A
      // static icon replaces the animation.
      null -> {
        image.setImageResource(R.drawable.ic_round_cloud_off_24)
        text.setText(R.string.pending_sync)
      }
    }
  }
  
  /**
   * Drives the status bar and progress indicator above the content, while its visibility comes
   * from syncStatusBarVisibility.
   */
  internal fun onSyncStatusUpdate(status: SyncStatus?) {
    when (status) {
      SyncSuccess -> {
        binding.syncStatus
          .setBackgroundColor(ContextCompat.getColor(this, R.color.green))
        binding.syncStatus
          .setText(R.string.sync_success)
        binding.syncProgress
          .visibility = View.GONE
      }
      SyncNetworkError -> {
        binding.syncStatus
          .setBackgroundColor(ContextCompat.getColor(this, R.color.warning))
        binding.syncStatus
          .setText(R.string.network_error_check_connectivity)
        binding.syncProgress
          .visibility = View.GONE
      }
      is SyncError -> {
        binding.syncStatus
          .setBackgroundColor(ContextCompat.getColor(this, R.color.color_error))
        binding.syncStatus
          .setText(R.string.sync_error)
        binding.syncProgress
          .visibility = View.GONE
      }
      // Idle stops the swipe spinner and hides progress. The colour and text change only when the
      // organization is overdue, which shows the suspension message.
      SyncIdle -> {
        binding.swipeRefresh
          .isRefreshing = false
        binding.syncProgress
          .visibility = View.GONE
        if (debtVm.orgOverdue.value != null) {
          binding.syncStatus
            .setBackgroundColor(ContextCompat.getColor(this, R.color.color_error))
          binding.syncStatus
            .setText(R.string.sync_org_suspended)
        }
      }
      // The swipe spinner is turned off once sync really starts. From then on the indeterminate
      // progress bar shows activity until the first SyncUpdate.
      SyncRunning -> {
        binding.swipeRefresh
          .isRefreshing = false
        binding.syncProgress
          .isIndeterminate = true
        binding.syncProgress
          .visibility = View.VISIBLE
      }
      is SyncUpdate -> {
        if (binding.syncProgress.isIndeterminate) {
          binding.syncProgress
            .isIndeterminate = false
        }
        // Percentage of entities processed. For example, a count of 30 out of 120 gives 0.25 × 100
        // = 25.
        val progress = (
          (status.update.count.toFloat() / status.update.totalEntities) * 100f
        ).roundToInt()
        binding.syncProgress
          .setProgressCompat(progress, true)
      }
      null -> {}
    }
  }
  
  override fun onDestroy() {
    super.onDestroy()
    // Unregisters the install listener, which checkForUpdates may have registered for a flexible
    // update.
    appUpdateManager.unregisterListener(appUpdateListener)
  }

  /**
   * These undo handlers run on lifecycleScope, so the work is cancelled if the activity is
   * destroyed.
   */
  internal fun onExamDeleted(deleted: EntityChanged.Exam) {
    lifecycleScope.launch {
      handleExamDeleted(deleted)
    }
  }

  internal fun onPatientDeleted(deleted: EntityChanged.Patient) {
    lifecycleScope.launch {
      handlePatientDeleted(deleted)
    }
  }
  
  internal fun onOwnerDeleted(deleted: EntityChanged.Owner) {
    lifecycleScope.launch {
      handleOwnerDeleted(deleted)
    }
  }
  
  internal fun onEstablishmentDeleted(deleted: EntityChanged.Establishment) {
    lifecycleScope.launch {
      handleEstablishmentDeleted(deleted)
    }
  }

  internal fun onVetDeleted(deleted: EntityChanged.Vet) {
    lifecycleScope.launch {
      handleVetDeleted(deleted)
    }
  }

  /**
   * Koin lookups in this activity, including inject(), use the global Koin context.
   */
  override fun getKoin(): Koin = GlobalContext.get()

  /**
   * AppBarConfiguration treats these destinations as top level, so the toolbar shows the drawer
   * button instead of an up arrow on them.
   */
  internal val topLevelDestinationIds = setOf(
    R.id.home_fragment,
    R.id.patients_fragment,
    R.id.exams_fragment,
    R.id.owners_fragment,
    R.id.vets_fragment
  )

  /**
   * Binds to the first header view of the navigation drawer. It is lazy, so the first access must
   * come after binding is set in onCreate.
   */
  internal val headerBinding by lazy {
    DrawerHeaderBinding
      .bind(binding.navigationView
        .getHeaderView(0))
  }

  /**
   * A data class so its four values can be destructured through the generated component functions,
   * as handleDrawerInsets does.
   */
  data class Quadruple<T, U, W, X>(
    val a: T,
    val b: U,
    val c: W,
    val d: X
  )

}
