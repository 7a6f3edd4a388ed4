/*
 * Restarts per-module collection each time a new module list arrives. The shared job reference
 * holds the running job, and each emission cancels it before launching a new one. A null list only
 * stops the old job. The new job runs while the activity is started. Each configure call gets the
 * job's scope and the first module of its type, or null if the list has none.
 */
package vet.inpulse.incardio.acquisition

import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector

import kotlin.jvm.internal.Ref

import vet.inpulse.core.acquisition.modules.AcquisitionControllerModule
import vet.inpulse.core.acquisition.modules.BatteryAcquisitionControllerModule
import vet.inpulse.core.acquisition.modules.EcgAcquisitionControllerModule
import vet.inpulse.core.acquisition.modules.HrvAcquisitionControllerModule
import vet.inpulse.core.acquisition.modules.NibpAcquisitionControllerModule

internal class ModulesCollector(
    private val job: Ref.ObjectRef<Job?>,
    private val activity: AcquisitionActivity,
) : FlowCollector<List<AcquisitionControllerModule>?> {
    override suspend fun emit(value: List<AcquisitionControllerModule>?) {
        // Cancelling first also cancels coroutines launched in the old job's scope, so collection
        // for the old list ends before the new list's collection starts.
        job.element?.cancel()
        if (value != null) {
            job.element = activity.lifecycleScope.launchWhenStarted {
                activity.configureBattery(this, value.filterIsInstance<BatteryAcquisitionControllerModule>().firstOrNull())
                activity.configureEcg(this, value.filterIsInstance<EcgAcquisitionControllerModule>().firstOrNull())
                activity.configureHrv(this, value.filterIsInstance<HrvAcquisitionControllerModule>().firstOrNull())
                activity.configureNibp(this, value.filterIsInstance<NibpAcquisitionControllerModule>().firstOrNull())
            }
        }
    }
}
