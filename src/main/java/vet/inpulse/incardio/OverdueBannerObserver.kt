/*
 * Collects the activity's overdue-organization flow into the drawer banner collector, suspending
 * while it collects.
 */
package vet.inpulse.incardio

class OverdueBannerObserver(
    private val mainActivity: MainActivity,
) {
    suspend fun run() {
        mainActivity.debtVm.orgOverdue.collect(OverdueBannerCollector(mainActivity))
    }
}
