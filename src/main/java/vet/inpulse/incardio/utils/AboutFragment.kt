/*
 * Fills the about screen with version labels and the backend API URL, and wires two links to
 * license screens. Everything is set in onStart, so the values are rewritten each time the
 * fragment starts again. The backend URL is read from InCardioApp.backendConfig at that moment.
 */
package vet.inpulse.incardio.utils

import android.view.View
import org.koin.core.component.KoinComponent
import vet.inpulse.incardio.BaseFragment
import vet.inpulse.incardio.InCardioApp
import vet.inpulse.incardio.R
import vet.inpulse.incardio.databinding.AboutFragmentBinding

class AboutFragment : BaseFragment(R.layout.about_fragment), KoinComponent {

    private val binding by viewBinding(AboutFragmentBinding::bind)

    override fun onStart() {
        super.onStart()

        binding.versionName.text = "2.16.1 (123)"
        binding.releaseVersion.text = "release"
        binding.coreIncardioVersion.text = "Core InCardio Version: 14.0.0"
        binding.coreMonitorVersion.text = "Core Monitor Version: 14.0.0"

        // The URL label is forced visible on every start, whatever visibility the layout gives it.
        binding.backendUrl.visibility = View.VISIBLE
        binding.backendUrl.text = InCardioApp.backendConfig.incardioApiUrl

        // Each link navigates with a fixed action id taken from AboutFragmentDirections.
        binding.thirdPartyLibraries.setThrottledClickListener {
            navigate(AboutFragmentDirections.actionAboutFragmentToThirdPartyLibrariesFragment())
        }
        binding.thirdPartyAssets.setThrottledClickListener {
            navigate(AboutFragmentDirections.actionAboutFragmentToAssetsLicenceFragment())
        }
    }
}
