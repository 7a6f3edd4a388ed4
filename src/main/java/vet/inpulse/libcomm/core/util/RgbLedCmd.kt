/*
 * Groups the settings of one RGB LED command: color, transition and its duration, effect and its
 * period, and repetition.
 */
package vet.inpulse.libcomm.core.util

data class RgbLedCmd(
    val color: RgbColor,
    val transition: RgbTransition,
    val transitionTimeMs: Int,
    val effect: RgbEffect,
    val effectPeriodMs: Int,
    val repeat: Boolean,
    val repeatTimes: Int,
)
