/*
 * Registers this package's logger module under the name android-auth.
 */
@file:JvmName("AuthSessionProviderKt")

package vet.inpulse.android.auth

import vet.inpulse.shared.all.log.InpulseLogger
import vet.inpulse.shared.all.log.LoggerModule

val authLogModule: LoggerModule = InpulseLogger.register("android-auth")
