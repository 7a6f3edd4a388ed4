/*
 * Suspends for the whole life of the raw stream, returning only when the stream completes or the
 * calling coroutine is cancelled, and handing each sample to SaveBackCollector in order.
 */
package vet.inpulse.incardio.core.acquisition

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import vet.inpulse.libcomm.core.device.data.EcgData

// Copies every raw sample into the save-back buffer.
internal suspend fun CoroutineScope.saveBackJob(rawDataStream: Flow<EcgData>, saveBackBuffer: MutableSharedFlow<EcgData>) {
    rawDataStream.collect(SaveBackCollector(saveBackBuffer))
}
