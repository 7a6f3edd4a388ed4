/*
 * Declares a marker annotation kept at runtime so reflection can find it.
 */
package vet.inpulse.shared.all.utils

@Retention(AnnotationRetention.RUNTIME)
annotation class InpulseExperimental()
