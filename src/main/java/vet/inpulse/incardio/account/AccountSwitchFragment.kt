/*
 * Shows the account_loader layout and, on creation, first finishes its host activity and then asks
 * the injected InCardioApp to switch accounts through requestAccountSwitch.
 */
package vet.inpulse.incardio.account

import android.os.Bundle
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import vet.inpulse.incardio.BaseFragment
import vet.inpulse.incardio.InCardioApp
import vet.inpulse.incardio.R

class AccountSwitchFragment : BaseFragment(R.layout.account_loader), KoinComponent {
    private val app by inject<InCardioApp>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requireActivity().finish()
        app.requestAccountSwitch()
    }
}
