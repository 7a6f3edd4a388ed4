/*
 * Builds the persistence module for one recordable type and wires it to the stream of the matching
 * acquisition controller. getModule packs the repository, save period, record id and device header
 * into one context. The branch for the type then finds the first controller of the needed class in
 * the list and hands the module that context, the controller's stream and a start delay. When the
 * list holds no controller of that class, no module is built and null is returned. The builder
 * keeps no state between calls, so each call makes a fresh context and module.
 */
package vet.inpulse.core.client.acquisition.persistence.implementations

import java.util.UUID
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.flow.filterNotNull
import vet.inpulse.core.acquisition.modules.AcquisitionControllerModule
import vet.inpulse.core.acquisition.modules.CapnoAcquisitionControllerModule
import vet.inpulse.core.acquisition.modules.EcgAcquisitionControllerModule
import vet.inpulse.core.acquisition.modules.NibpAcquisitionControllerModule
import vet.inpulse.core.acquisition.modules.PpgAcquisitionControllerModule
import vet.inpulse.core.acquisition.modules.TemperatureAcquisitionControllerModule
import vet.inpulse.core.client.acquisition.persistence.AcquisitionPersistenceModule
import vet.inpulse.core.client.acquisition.persistence.AcquisitionPersistenceModuleBuilder
import vet.inpulse.core.client.acquisition.persistence.AcquisitionPersistenceRecordableType
import vet.inpulse.core.client.persistence.ClientDataRepository
import vet.inpulse.core.client.persistence.streams.InPulseDeviceInfo

/**
 * The defaults give a 5-second save period and a 100 ms delay unit; getModule multiplies the unit
 * to get each type's start delay.
 */
internal class AcquisitionPersistenceModuleBuilderImpl(
    private val repo: ClientDataRepository,
    private val savePeriod: Duration = 5.toDuration(DurationUnit.SECONDS),
    private val initialDelay: Duration = 100.toDuration(DurationUnit.MILLISECONDS)
) :
    AcquisitionPersistenceModuleBuilder {
    /**
     * Only one branch runs, so a call yields at most one module; several types need one call each,
     * each with its own context.
     */
    override fun getModule(
        type: AcquisitionPersistenceRecordableType,
        controllers: List<AcquisitionControllerModule>,
        recordId: UUID,
        deviceHeader: InPulseDeviceInfo
    ): AcquisitionPersistenceModule? {

        // The context is created before the controller lookup, so it is built even when the call
        // ends up returning null.
        val context = AcquisitionPersistenceModuleContext(
            repo,
            savePeriod,
            recordId,
            deviceHeader,
        )
        // Stays null unless the chosen branch finds a controller and assigns a module inside let.
        var module: AcquisitionPersistenceModule? = null

        // Each type starts after its own multiple of initialDelay; null if no matching controller exists
        when (type) {

            // With the default unit this starts after 100 ms; filterNotNull drops null emissions,
            // so the module only receives non-null values.
            AcquisitionPersistenceRecordableType.PPG_PULSE -> {
                // filterIsInstance keeps list order, so with two PPG controllers only the first
                // one listed is used; with none, firstOrNull gives null and let is skipped.
                controllers.filterIsInstance<PpgAcquisitionControllerModule>().firstOrNull()
                    ?.let { controller ->
                        module = PpgPulseAcquisitionPersistenceModule(
                            context = context,
                            dataStream = controller.rawPeakDetectionStream.filterNotNull(),
                            initialDelay = initialDelay
                        )
                    }
            }

            // Duration.ZERO makes this the only type with no start delay; its peak stream is
            // null-filtered like PPG_PULSE.
            AcquisitionPersistenceRecordableType.ECG_PULSE -> {
                controllers.filterIsInstance<EcgAcquisitionControllerModule>().firstOrNull()
                    ?.let { controller ->
                        module = EcgPulseAcquisitionPersistenceModule(
                            context = context,
                            dataStream = controller.rawPeakDetectionStream.filterNotNull(),
                            initialDelay = Duration.ZERO
                        )
                    }
            }

            // Channel count and sampling rate are read once, when the module is built, and passed
            // as plain values; the delay is 4 units, 400 ms with the defaults.
            AcquisitionPersistenceRecordableType.ECG -> {
                controllers.filterIsInstance<EcgAcquisitionControllerModule>().firstOrNull()
                    ?.let { controller ->
                        module = EcgAcquisitionPersistenceModule(
                            context = context,
                            dataStream = controller.rawDataStream,
                            numChannels = controller.ecgDataType.numChannels,
                            samplingRate = controller.samplingRate.value.toFloat(),
                            initialDelay = initialDelay * 4
                        )
                    }
            }

            // No initialDelay is passed, so the module's own constructor default applies, and the
            // result stream is passed on as is.
            AcquisitionPersistenceRecordableType.NIBP -> {
                controllers.filterIsInstance<NibpAcquisitionControllerModule>().firstOrNull()
                    ?.let { controller ->
                        module = NibpAcquisitionPersistenceModule(
                            context = context,
                            dataStream = controller.nibpResultStream,
                        )
                    }
            }

            // PPG, PPG_FULL, PPG_PULSE and SPO2 all draw on the same controller class; this raw
            // stream starts after 5 units, 500 ms with the defaults.
            AcquisitionPersistenceRecordableType.PPG -> {
                controllers.filterIsInstance<PpgAcquisitionControllerModule>().firstOrNull()
                    ?.let { controller ->
                        module = PpgAcquisitionPersistenceModule(
                            context = context,
                            dataStream = controller.rawDataStream,
                            samplingRate = controller.samplingRate.value.toFloat(),
                            initialDelay = initialDelay * 5
                        )
                    }
            }

            // Same raw stream and sampling rate as PPG, but with a 6-unit delay, 600 ms with the
            // defaults.
            AcquisitionPersistenceRecordableType.PPG_FULL -> {
                controllers.filterIsInstance<PpgAcquisitionControllerModule>().firstOrNull()
                    ?.let { controller ->
                        module = PpgFullAcquisitionPersistenceModule(
                            context = context,
                            dataStream = controller.rawDataStream,
                            samplingRate = controller.samplingRate.value.toFloat(),
                            initialDelay = initialDelay * 6
                        )
                    }
            }

            // Three separate streams feed one module; its 5-unit delay equals PPG's, so with the
            // defaults both start at 500 ms.
            AcquisitionPersistenceRecordableType.CAPNO -> {
                controllers.filterIsInstance<CapnoAcquisitionControllerModule>().firstOrNull()
                    ?.let { controller ->
                        module = CapnoAcquisitionPersistenceModule(
                            context = context,
                            etco2Stream = controller.etcO2,
                            ico2Stream = controller.inspiredCO2,
                            respRateStream = controller.respirationRate,
                            initialDelay = initialDelay * 5
                        )
                    }
            }

            // Starts after 3 units, 300 ms with the defaults.
            AcquisitionPersistenceRecordableType.TEMPERATURE -> {
                controllers.filterIsInstance<TemperatureAcquisitionControllerModule>().firstOrNull()
                    ?.let { controller ->
                        module = TemperatureAcquisitionPersistenceModule(
                            context = context,
                            dataStream = controller.temperatureSampleStream,
                            initialDelay = initialDelay * 3
                        )
                    }
            }

            // Uses the PPG controller's rawSpo2Stream rather than a controller of its own, and
            // starts after 2 units, 200 ms with the defaults.
            AcquisitionPersistenceRecordableType.SPO2 -> {
                controllers.filterIsInstance<PpgAcquisitionControllerModule>().firstOrNull()
                    ?.let { controller ->
                        module = Spo2AcquisitionPersistenceModule(
                            context = context,
                            dataStream = controller.rawSpo2Stream,
                            initialDelay = initialDelay * 2
                        )
                    }
            }
        }

        // Null means no branch assigned a module, for example when the list lacked the needed
        // controller class.
        return module
    }
}
