package vet.inpulse.incardio.utils

import android.content.Context
import androidx.browser.customtabs.CustomTabsClient

/**
 * Picks the browser that opens links in Custom Tabs: the default browser when it supports them,
 * else another installed one that does (androidx.browser makes the choice), or null when none does.
 */
object CustomTabsHelper {
    fun getPackageNameToUse(context: Context): String? = CustomTabsClient.getPackageName(context, null)
}
