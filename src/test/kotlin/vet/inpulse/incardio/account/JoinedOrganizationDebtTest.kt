package vet.inpulse.incardio.account

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Intent
import android.graphics.drawable.Drawable
import android.view.View
import androidx.fragment.app.Fragment
import com.leinardi.android.speeddial.SpeedDialActionItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import vet.inpulse.incardio.MainActivity
import vet.inpulse.incardio.R
import vet.inpulse.incardio.core.entity.incloud.AuthSession
import vet.inpulse.incardio.idleUntil
import vet.inpulse.incardio.initializeWorkManager
import vet.inpulse.incardio.sync.TestCloud
import vet.inpulse.incardio.utils.PendingDebtDialogFragment

/** The payment-overdue check in an organization that the account joined (its own case: ExamScreensTest). */
@RunWith(RobolectricTestRunner::class)
class JoinedOrganizationDebtTest {
    companion object {
        @BeforeClass @JvmStatic fun startCloud() { TestCloud.stub }
    }

    @After
    fun stop() = stopKoin()

    @Test
    fun anOverdueJoinedOrganizationGetsTheBannerAndTheDebtDialogWhoseCallDialsTheBillingNumber() {
        val app = RuntimeEnvironment.getApplication()
        val stub = TestCloud.stub
        val user = stub.accounts.register("vet@example.com", "s3cret", "Ana", "Lima", "1", "2")!!
        stub.settledOrganizations += user.orgId // only the joined organization, the one worked in, is overdue
        val joined = stub.accounts.join(user, "Heart Clinic")
        val account = Account(joined.name, AccountConstants.ARG_ACCOUNT_TYPE) // named as its organization
        AccountManager.get(app).addAccountExplicitly(account, "s3cret", null)
        GlobalContext.get().get<AndroidAuthSessionProvider>().setAuthSession(
            AuthSession(user.email, "s3cret", "Ana Lima", user.id, joined.id, stub.accounts.issueToken(user, null)), account)
        initializeWorkManager(app)

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idleUntil { main.headerBinding.drawerDebtBanner.visibility == View.VISIBLE }
        main.onFabActionSelected(SpeedDialActionItem.Builder(R.id.new_acquisition, null as Drawable?).create())
        val screens = main.binding.fragmentContainer.getFragment<Fragment>().childFragmentManager
        idleUntil { screens.fragments.lastOrNull() is PendingDebtDialogFragment }
        (screens.fragments.last() as PendingDebtDialogFragment).binding.debtFragmentCall.performClick()
        val dial = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:${stub.settings.billingPhone}", dial.dataString)
    }
}
