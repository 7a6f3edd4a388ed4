/*
 * Under InCardioApp, saves an organization and sets an auth session so MainActivity can open, and
 * stores an owner already marked deleted. It then posts that owner as a deletion to the activity's
 * changes view model and clicks the snackbar's action. Finally it polls the database until the
 * owner is no longer deleted.
 */
package vet.inpulse.incardio

import android.accounts.Account
import android.os.Looper
import android.view.View
import androidx.work.Configuration
import androidx.work.WorkManager
import java.util.UUID
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import vet.inpulse.incardio.account.AccountConstants
import vet.inpulse.incardio.account.AndroidAuthSessionProvider
import vet.inpulse.incardio.core.entity.incloud.AuthSession
import vet.inpulse.incardio.core.entity.incloud.Organization
import vet.inpulse.incardio.core.entity.users.people.Owner
import vet.inpulse.incardio.core.persistence.incloud.InCloudDBService
import vet.inpulse.incardio.core.persistence.users.UserDBService
import vet.inpulse.incardio.utils.Event

/** The main screen: the undo of a deletion's snackbar restores the deleted entity. */
@RunWith(RobolectricTestRunner::class)
@Config(application = InCardioApp::class)
class MainActivityTest {

    @After
    fun stop() = stopKoin()

    @Test
    fun undoOfADeletionRestoresTheOwner() {
        val koin = GlobalContext.get()
        val account = Account("Clinic", AccountConstants.ARG_ACCOUNT_TYPE)
        // The organization's id, UUID(0, 1), is the same id the session below carries.
        koin.get<InCloudDBService>().saveInCloudSystem(Organization(UUID(0, 1), account.name, false))
        koin.get<AndroidAuthSessionProvider>()
            .setAuthSession(AuthSession("vet@example.com", "pw", "Vet", UUID(0, 2), UUID(0, 1), "t"), account)
        val users = koin.get<UserDBService>()
        // The owner is saved already deleted, the state a deletion leaves, so the undo has a flag
        // to clear.
        val owner = Owner("Ana").apply { isDeleted = true }.also(users::saveOwner)

        // Robolectric starts no content provider, so WorkManager's own initializer does not run
        WorkManager.initialize(RuntimeEnvironment.getApplication(), Configuration.Builder().build())
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.changesVm.deleted.value = Event(EntityChanged.Owner(owner))
        // Running the main looper lets the observer show the snackbar before its action is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle()
        main.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
        // Polls up to 100 times at 20 ms, about two seconds, idling the looper each time because
        // the restore may finish on another thread.
        repeat(100) { if (users.loadOwner(owner.id).isDeleted) Thread.sleep(20).also { shadowOf(Looper.getMainLooper()).idle() } }
        assertFalse(users.loadOwner(owner.id).isDeleted)
    }
}
