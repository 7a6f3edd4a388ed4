/*
 * Lists the signals a pulse beep can be tied to: ECG, PPG or AUTO.
 */
package vet.inpulse.core.acquisition.modules

enum class BeepSource {
    ECG,
    PPG,
    AUTO,
}
