package vet.inpulse.incardio.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import androidx.browser.customtabs.CustomTabsClient

/**
 * Picks the browser that opens links in Custom Tabs: the default browser when it supports them,
 * else another installed one that does (androidx.browser makes the choice), or null when none does.
 */
object CustomTabsHelper {
    fun getPackageNameToUse(context: Context): String? = CustomTabsClient.getPackageName(
        context,
        context.packageManager
            .queryIntentActivities(Intent(Intent.ACTION_VIEW, Uri.parse("http://")), PackageManager.MATCH_ALL)
            .map { it.activityInfo.packageName }
    )
}
