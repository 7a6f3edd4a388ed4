package vet.inpulse.libcomm.core.device.types.bt_macs

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The flow starts with defaultEspressifBtMACs, and nothing in this object replaces that value.
 */
object StaticEspressifBtMacPatternProvider : EspressifBtMacPatternProvider {
    override val espressifBtMacPatterns =
        MutableStateFlow(EspressifBtMacPatternProvider.defaultEspressifBtMACs)

    // The static list never changes, so updating is a no-op.
    override suspend fun updateEspressifBtMacPatterns(retries: Int) = Unit
}
