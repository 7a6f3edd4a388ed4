package vet.inpulse.libcomm.core.protocol.capno

/**
 * Maps a byte to the matching [SensorSettingIdentifier], or null if none matches.
 */
internal fun Byte.toSensorSettingIdentifier() = when (this) {
    // Unknown bytes give null, unlike the decoders below, which fall back to a value.
    SensorSettingIdentifier.INVALID.byte -> SensorSettingIdentifier.INVALID
    SensorSettingIdentifier.BAROMETRIC_PRESSURE.byte -> SensorSettingIdentifier.BAROMETRIC_PRESSURE
    SensorSettingIdentifier.GAS_TEMPERATURE.byte -> SensorSettingIdentifier.GAS_TEMPERATURE
    SensorSettingIdentifier.CURRENT_ETCO2_TIME_PERIOD.byte -> SensorSettingIdentifier.CURRENT_ETCO2_TIME_PERIOD
    SensorSettingIdentifier.NO_BREATHS_DETECTED.byte -> SensorSettingIdentifier.NO_BREATHS_DETECTED
    SensorSettingIdentifier.CURRENT_CO2_UNITS.byte -> SensorSettingIdentifier.CURRENT_CO2_UNITS
    SensorSettingIdentifier.SLEEP_MODE.byte -> SensorSettingIdentifier.SLEEP_MODE
    SensorSettingIdentifier.ZERO_GAS_TYPE.byte -> SensorSettingIdentifier.ZERO_GAS_TYPE
    SensorSettingIdentifier.GAS_COMPENSATIONS.byte -> SensorSettingIdentifier.GAS_COMPENSATIONS
    SensorSettingIdentifier.SENSOR_PART_NUMBER.byte -> SensorSettingIdentifier.SENSOR_PART_NUMBER
    SensorSettingIdentifier.OEM_ID.byte -> SensorSettingIdentifier.OEM_ID
    SensorSettingIdentifier.SENSOR_SERIAL_NUMBER.byte -> SensorSettingIdentifier.SENSOR_SERIAL_NUMBER
    SensorSettingIdentifier.HARDWARE_REVISION.byte -> SensorSettingIdentifier.HARDWARE_REVISION
    SensorSettingIdentifier.TOTAL_USE_TIME.byte -> SensorSettingIdentifier.TOTAL_USE_TIME
    SensorSettingIdentifier.LAST_ZERO_TIME.byte -> SensorSettingIdentifier.LAST_ZERO_TIME
    SensorSettingIdentifier.TOTAL_PUMP_USE_TIME.byte -> SensorSettingIdentifier.TOTAL_PUMP_USE_TIME
    SensorSettingIdentifier.MAX_PUMP_USE_TIME.byte -> SensorSettingIdentifier.MAX_PUMP_USE_TIME
    SensorSettingIdentifier.DISABLE_SAMPLING_PUMP.byte -> SensorSettingIdentifier.DISABLE_SAMPLING_PUMP
    else -> null
}

/**
 * Maps a byte to the matching [ZeroStatus].
 */
internal fun Byte.toZeroStatus() = when (this.toInt()) {
    // Matched as Int, so a byte above 0x7F is negative here and ends up NotReady.
    0 -> ZeroStatus.ZeroStarted
    1 -> ZeroStatus.NotReady
    2 -> ZeroStatus.AlreadyStarted
    3 -> ZeroStatus.BreathsDetected

    // Any other value is treated as not ready.
    else -> ZeroStatus.NotReady
}

/**
 * Unknown bytes read as mmHg instead of failing.
 */
internal fun Byte.toCo2Unit() = when (this) {
    CO2Unit.mmHg.byte -> CO2Unit.mmHg
    CO2Unit.KPa.byte -> CO2Unit.KPa
    CO2Unit.percent.byte -> CO2Unit.percent
    else -> CO2Unit.mmHg
}

/**
 * Unknown bytes read as Ambient.
 */
internal fun Byte.toZeroGas() = when (this) {
    ZeroGas.N2.byte -> ZeroGas.N2
    ZeroGas.Ambient.byte -> ZeroGas.Ambient
    else -> ZeroGas.Ambient
}

/**
 * Unknown bytes read as Normal.
 */
internal fun Byte.toSleepMode() = when (this) {
    SleepMode.Normal.byte -> SleepMode.Normal
    SleepMode.MaintainHeaters.byte -> SleepMode.MaintainHeaters
    SleepMode.PowerSaving.byte -> SleepMode.PowerSaving
    else -> SleepMode.Normal
}

/**
 * Unknown bytes map to Invalid rather than a usable default.
 */
internal fun Byte.toRevisionFormat() = when (this) {
    RevisionFormat.FullSoftware.byte -> RevisionFormat.FullSoftware
    RevisionFormat.Bootcode.byte -> RevisionFormat.Bootcode
    else -> RevisionFormat.Invalid
}

/**
 * Unknown bytes read as Ambient.
 */
internal fun Byte.toBalanceGas() = when (this) {
    BalanceGas.Ambient.byte -> BalanceGas.Ambient
    BalanceGas.N2O.byte -> BalanceGas.N2O
    BalanceGas.Helium.byte -> BalanceGas.Helium
    else -> BalanceGas.Ambient
}

/**
 * 0x00 is Bootcode, not success; NoError comes only from unlisted codes such as 0x0B to 0x13.
 */
internal fun Byte.toNackError() = when (this) {
    0x00.toByte() -> RespironicsError.Bootcode
    0x01.toByte() -> RespironicsError.InvalidCommand
    0x02.toByte() -> RespironicsError.Checksum
    0x03.toByte() -> RespironicsError.Timeout
    0x04.toByte() -> RespironicsError.InvalidByteCount
    0x05.toByte() -> RespironicsError.InvalidDataByte
    // Ten distinct codes collapse into SystemFaulty, so the exact code is lost.
    0x06.toByte(),
    0x07.toByte(),
    0x08.toByte(),
    0x09.toByte(),
    0x0A.toByte(),
    0x14.toByte(),
    0x15.toByte(),
    0x16.toByte(),
    0x17.toByte(),
    0x18.toByte() -> RespironicsError.SystemFaulty
    else -> RespironicsError.NoError
}
