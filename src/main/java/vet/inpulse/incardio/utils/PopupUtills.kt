/*
 * Sizes popups as fractions of the screen and shows them by posting to a Handler. showPopup
 * returns a Disposable that cancels a show still waiting in the queue and dismisses the popup.
 */
package vet.inpulse.incardio.utils

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Handler
import android.transition.Fade
import android.util.DisplayMetrics
import android.view.View
import android.widget.PopupWindow
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Each fraction scales the display's pixel size and is truncated to an Int, so 0.5 of a 1080-pixel
 * width gives 540.
 */
fun Activity.calculateProportionalWidthAndHeight(pWidth: Float, pHeight: Float): Pair<Int, Int> {
    val displayMetrics = DisplayMetrics().also {
        windowManager.defaultDisplay.getMetrics(it)
    }
    return Pair((displayMetrics.widthPixels * pWidth).toInt(), (displayMetrics.heightPixels * pHeight).toInt())
}


fun Activity.showPopup(handler: Handler, root: View, popup: PopupWindow, width: Int, height: Int, gravity: Int, x: Int, y: Int): Disposable {
    popup.height = height
    popup.width = width
    popup.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    popup.isOutsideTouchable = true
    // PopupWindow enter and exit transitions exist only from API 23, so older devices show the
    // popup without the fade.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        val slideIn = Fade(Fade.IN)
        popup.enterTransition = slideIn
        val slideOut = Fade(Fade.OUT)
        popup.exitTransition = slideOut
    }

    val show = Runnable { popup.showAtLocation(root, gravity, x, y) }
    // A finishing activity gets nothing posted, but the returned Disposable still works and only
    // dismisses the popup.
    if (!isFinishing) {
        handler.post(show)
    }
    return RunnableDisposable {
        handler.removeCallbacks(show)
        popup.dismiss()
    }
}
