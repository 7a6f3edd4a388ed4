package vet.inpulse.incardio.acquisition

import android.content.Context
import android.util.TypedValue

import vet.inpulse.core.acquisition.modules.AcquisitionControllerModule

/**
 * Returns the first element that is a T, in list order, or null if none is.
 */
inline fun <reified T : AcquisitionControllerModule> List<AcquisitionControllerModule>.firstOfType(): T? =
    filterIsInstance<T>().firstOrNull()

/**
 * Converts scaled pixels to whole screen pixels, e.g. 12 sp at a scale of 2 gives 24.
 */
fun spToPx(context: Context, sp: Int): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp.toFloat(), context.resources.displayMetrics).toInt()
