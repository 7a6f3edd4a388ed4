// Stand-in for Stetho (Chrome developer-tools bridge; not served by Maven Central): the app turns it on only
// in builds with USE_STETHO, and there is no developer-tools host here, so initializing it does nothing.
package com.facebook.stetho

import android.content.Context

object Stetho {
    @JvmStatic
    fun initializeWithDefaults(context: Context) = Unit
}
