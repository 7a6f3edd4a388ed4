/*
 * Shows the account_loader layout and, as soon as the fragment is created, asks the injected
 * AndroidAuthSessionProvider to invalidate the stored session.
 */
package vet.inpulse.incardio.account

import android.os.Bundle
import org.koin.android.ext.android.inject
import org.koin.core.component.KoinComponent
import vet.inpulse.incardio.BaseFragment
import vet.inpulse.incardio.R

class AccountLogoutFragment : BaseFragment(R.layout.account_loader), KoinComponent {
    private val sessionProvider by inject<AndroidAuthSessionProvider>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        sessionProvider.invalidateSession()
    }
}
