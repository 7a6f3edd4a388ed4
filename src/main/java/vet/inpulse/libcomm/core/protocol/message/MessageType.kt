/*
 * Lists every kind of message that a Message can carry in its type field. Each concrete Message
 * subclass passes one of these entries to the base constructor. For example, GetMac passes GetMac
 * and LeadOffMessage passes LeadsOff. Kotlin numbers the entries by declaration order.
 */
package vet.inpulse.libcomm.core.protocol.message

/**
 * The Type of a message
 */
enum class MessageType {
    /**
     * Ordinals follow declaration position, so Ack is 0 and Nack is 1. Inserting an entry before
     * Ping would move Ping from 2 to 3 and shift every later entry, so any code that relies on
     * ordinal or entries order would see different values.
     */
    Ack,
    Nack,
    Ping,
    Pong,
    Connect,
    ConnectUsb,
    ConnectBt,
    Connected,
    Disconnect,
    GetInfo,
    MyInfo,
    GetMac,
    MyMac,
    SetMac,
    AskConfirm,
    YesConfirm,
    GetFirmwareVersion,
    FirmwareVersion,
    SetEcgGain,
    SetChannelsOn,
    EcgPadsControl,
    EcgGetPadsStatus,
    EcgPadsStatus,
    PrepareSendEcg,
    ReadySendEcg,
    StartEcgPpg,
    StartTemp,
    StartAcquisition,
    StopAcquisition,
    StopAll,
    EcgData,
    PpgData,
    TempData,
    NibpData,
    StartNibpProcedure,
    StopNibp,
    NibpEvent,
    StartNibpCalibration,
    NibpCalibrationParameters,
    GetNibpCalibrationParameters,
    SetNibpCalibrationParameters,
    SetNibpCalibrationPressure,
    NibpProcedureCanceledByDevice,
    NibpProcedureStartedByDevice,
    NibpProcedurePeakFound,
    EcgPpgData,
    PpgGetDiagnosis,
    PpgDiagnosis,
    PpgGetParameters,
    PpgSetParameters,
    PpgParameters,
    PpgStartCalibration,
    CapnoData,

    //battery
    GetBatteryInfo,
    BatteryInfo,
    GetRawBatteryInfo,
    RawBatteryInfo,

    GetSerialNumber,
    SetSerialNumber,
    SerialNumber,

    GetFriendlyName,
    SetFriendlyName,
    FriendlyName,

    GetBatteryCharge,
    BatteryCharge,

    GetBatteryDuration,
    BatteryDuration,

    /**
     * GetBatteryTemperature and GetLeadsOff are the types of the matching data objects, and
     * LeadsOff is the type of LeadOffMessage.
     */
    GetBatteryTemperature,
    BatteryTemperature,
    GetLeadsOff,
    LeadsOff,

    ButtonEvent,


    OtaStart,
    OtaChunk,
    OtaAbort,
    OtaCommit,
    OtaAckChunk,
    PersistenceGetKeys,
    PersistenceKeys,
    PersistenceGetValue,
    PersistenceSetValue,
    PersistenceValue,

    GoToBootloader,

    WifiEvent,
    WifiConnect,
    WifiStartScan,
    WifiStopScan,
    WifiGetStatus,
    WifiStatus,
    WifiDisconnect,
    WifiGetConfiguration,
    WifiConfiguration,

    RgbLedExecuteCmd,

    // This should stay last.
    Unknown
}
