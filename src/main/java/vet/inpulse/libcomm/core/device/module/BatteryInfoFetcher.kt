package vet.inpulse.libcomm.core.device.module

/**
 * Raw fuel-gauge reads for battery modules whose protocol has no raw-register message (only
 * InPulseProtocolV2 carries GetRawBatteryInfo): they fail like [BatteryModule.getRawBatteryInfo]'s default.
 */
object BatteryInfoFetcher {
    fun fetch(module: BatteryModule): Result<ShortArray> =
        Result.failure(UnsupportedOperationException("${module::class.simpleName} has no raw battery read"))

    fun fetchRawBatteryInfo(module: BatteryModule): Result<ShortArray> = fetch(module)
}
