/*
 * Shows or hides the drawer header's overdue banner for each emitted value. A non-null
 * organization also wires a click that opens its whatsapp_link in a view intent.
 */
package vet.inpulse.incardio

import android.content.Intent
import android.net.Uri
import android.view.View

import kotlinx.coroutines.flow.FlowCollector

import vet.inpulse.incardio.core.entity.incloud.OverdueOrganization

/** Renders the drawer-header overdue banner; null hides it. */
class OverdueBannerCollector(
    private val mainActivity: MainActivity,
) : FlowCollector<OverdueOrganization?> {
    override suspend fun emit(value: OverdueOrganization?) {
        if (value != null) {
            mainActivity.headerBinding.drawerDebtBanner.visibility = View.VISIBLE
            // The listener is rebuilt on each non-null emission, so a click opens the latest
            // organization's link.
            mainActivity.headerBinding.drawerDebtBanner.setOnClickListener {
                mainActivity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(value.whatsapp_link)))
            }
        } else {
            mainActivity.headerBinding.drawerDebtBanner.visibility = View.GONE
            // The listener is cleared together with the hide, so the hidden banner no longer holds
            // the previous organization.
            mainActivity.headerBinding.drawerDebtBanner.setOnClickListener(null)
        }
    }
}
