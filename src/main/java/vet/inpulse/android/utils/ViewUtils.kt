package vet.inpulse.android.utils

import android.animation.Animator
import android.view.View
import android.view.ViewAnimationUtils
import kotlin.math.hypot

/**
 * A circular reveal of [view] growing from its centre until it covers the whole view.
 */
fun circularRevealFromCenter(view: View): Animator {
    val cx = view.width / 2
    val cy = view.height / 2
    return ViewAnimationUtils.createCircularReveal(view, cx, cy, 0f, hypot(cx.toFloat(), cy.toFloat()))
}
