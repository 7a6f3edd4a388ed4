package vet.inpulse.incardio.account

import android.accounts.Account
import android.content.Context

fun saveLastSelectedAccount(
    context: Context,
    account: Account,
) {
    // The file name doubles as the key, so these three functions must use the same string.
    val appKey = "vet.inpulse.incardio.account.preferences"
    val sharedPreferences = context.getSharedPreferences(appKey, Context.MODE_PRIVATE)
    sharedPreferences.edit().apply {
        putString(appKey, account.name)
    }.apply()
}

fun findLastUsedAccount(context: Context): String? {
    val appKey = "vet.inpulse.incardio.account.preferences"
    // Returns null when no account was saved or after clearing.
    return context.getSharedPreferences(appKey, Context.MODE_PRIVATE).getString(appKey, null)
}

fun clearLastSelectedAccount(context: Context) {
    val appKey = "vet.inpulse.incardio.account.preferences"
    val sharedPreferences = context.getSharedPreferences(appKey, Context.MODE_PRIVATE)
    // clear() removes every entry in this file, not only the account name.
    sharedPreferences.edit().clear().apply()
}
