/*
 * Names Wi-Fi disconnect reason codes and decodes them from a single received byte. fromByte
 * widens the signed byte to the range 0 to 255, compares it with each listed code in turn and
 * returns the first match, so codes must stay distinct and within 0 to 255 to be reachable. Any
 * value without an entry becomes Unspecified.
 */
package vet.inpulse.libcomm.core.device.data

@Suppress("MemberVisibilityCanBePrivate", "unused")
enum class WifiDisconnectReason(val byte: Int) {
    /**
     * Code 1 has no branch in fromByte but still ends up here through the fallback.
     */
    Unspecified(1),
    AuthExpire(2),
    AuthLeave(3),
    AssocExpire(4),
    AssocTooMany(5),
    NotAuthed(6),
    NotAssoced(7),
    AssocLeave(8),
    AssocNotAuthed(9),
    DisassocPwrCapBad(10),
    DisassocSupChainBad(11),
    /**
     * No entry uses code 12, so a received 12 decodes as Unspecified.
     */
    IeInvalid(13),
    MicFailure(14),
    FourWayHandshakeTimeout(15),
    GroupKeyUpdateTimeout(16),
    IeInHandshakeDiffers(17),
    GroupCipherInvalid(18),
    PairwiseCipherInvalid(19),
    AmkpInvalid(20),
    UnsuppRsnIeVersion(21),
    InvalidRsnIeCap(22),
    Failed_802_1X_Auth(23),
    CipherSuiteRejected(24),
    /**
     * Codes from 200 up do not fit a signed byte and only decode because fromByte masks with 0xFF.
     */
    BeaconTimeout(200),
    NoApFound(201),
    AuthFail(202),
    AssocFail(203),
    HandshakeTimeout(204),
    ConnectionFail(205);

    companion object {
        fun fromByte(b: Byte): WifiDisconnectReason {
            // Reason codes above 127 arrive as negative signed bytes
            return when (b.toInt() and 0xFF) {
                AuthExpire.byte -> AuthExpire
                AuthLeave.byte -> AuthLeave
                AssocExpire.byte -> AssocExpire
                AssocTooMany.byte -> AssocTooMany
                NotAuthed.byte -> NotAuthed
                NotAssoced.byte -> NotAssoced
                AssocLeave.byte -> AssocLeave
                AssocNotAuthed.byte -> AssocNotAuthed
                DisassocPwrCapBad.byte -> DisassocPwrCapBad
                DisassocSupChainBad.byte -> DisassocSupChainBad
                IeInvalid.byte -> IeInvalid
                MicFailure.byte -> MicFailure
                FourWayHandshakeTimeout.byte -> FourWayHandshakeTimeout
                GroupKeyUpdateTimeout.byte -> GroupKeyUpdateTimeout
                IeInHandshakeDiffers.byte -> IeInHandshakeDiffers
                GroupCipherInvalid.byte -> GroupCipherInvalid
                PairwiseCipherInvalid.byte -> PairwiseCipherInvalid
                AmkpInvalid.byte -> AmkpInvalid
                UnsuppRsnIeVersion.byte -> UnsuppRsnIeVersion
                InvalidRsnIeCap.byte -> InvalidRsnIeCap
                Failed_802_1X_Auth.byte -> Failed_802_1X_Auth
                CipherSuiteRejected.byte -> CipherSuiteRejected
                BeaconTimeout.byte -> BeaconTimeout
                NoApFound.byte -> NoApFound
                AuthFail.byte -> AuthFail
                AssocFail.byte -> AssocFail
                HandshakeTimeout.byte -> HandshakeTimeout
                ConnectionFail.byte -> ConnectionFail
                else -> Unspecified
            }
        }
    }
}
