/*
 * Chooses the CIO engine as SegmentApi's default HTTP engine.
 */
package vet.inpulse.analytics.api

import io.ktor.client.engine.HttpClientEngineFactory
import io.ktor.client.engine.cio.CIO

internal fun getDefaultKtorClientEngine(): HttpClientEngineFactory<*> = CIO
