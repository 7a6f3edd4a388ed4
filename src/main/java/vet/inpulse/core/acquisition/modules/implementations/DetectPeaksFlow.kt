/*
 * Sets up the peak-detection stage: it opens an online detector for the species and sample rate,
 * wires it with fresh state holders into DetectPeaksCollector, and collects upstream through that
 * collector until the upstream flow ends. leadOffForTooLong is the lead-off test the collector
 * applies to each sample.
 */
package vet.inpulse.core.acquisition.modules.implementations

import kotlin.jvm.internal.Ref

import kotlinx.atomicfu.AtomicInt
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import vet.inpulse.core.acquisition.modules.implementations.EcgAcquisitionControllerModuleImpl.ProcessedEcgData
import vet.inpulse.core.acquisition.toPatientFromEcgDetector
import vet.inpulse.core.models.model.KnownSpecies
import vet.inpulse.core.signalprocessing.ecg.online_detector.OnlineEcgDetector

internal suspend fun detectPeaksFlow(
    species: KnownSpecies,
    fs: Float,
    leadIndex: AtomicInt,
    upstream: Flow<ProcessedEcgData>,
    module: EcgAcquisitionControllerModuleImpl,
    limitNoPeakTimeInSamples: Int,
    leadOffThreshold: Int,
    flow: FlowCollector<ProcessedEcgData>
) {
    // fs is truncated to an Int, e.g. 249.9 becomes 249; use closes the detector whether
    // collection ends normally or throws.
    OnlineEcgDetector(species.toPatientFromEcgDetector(), fs.toInt()).use {
        val collector = DetectPeaksCollector(
            lastLeadIndex = Ref.IntRef().apply {
                // Starting equal to the current lead keeps the first sample from logging a lead
                // change and resetting the detector.
                element = leadIndex.value
            },
            leadIndex = leadIndex,
            module = module,
            rrDetector = it,
            leadOffCounter = Ref.IntRef(),
            lastPeakId = Ref.ObjectRef(),
            flow = flow,
            limitNoPeakTimeInSamples = limitNoPeakTimeInSamples,
            leadOffThreshold = leadOffThreshold
        )

        // Suspends until upstream completes, so the detector and the counters live only as long as
        // this call.
        upstream.collect(collector)
    }
}

/**
 * True once the run of consecutive lead-off samples reaches the threshold; with a threshold of
 * 500, the 500th such sample returns true, and a trace is logged on each call while it stays true.
 */
internal fun leadOffForTooLong(
    leadOffCounter: Ref.IntRef,
    leadOffThreshold: Int,
    module: EcgAcquisitionControllerModuleImpl
): Boolean =
    (leadOffCounter.element >= leadOffThreshold).also {
        if (it) module.logger.t { "Lead off detected for more than $leadOffThreshold samples" }
    }
