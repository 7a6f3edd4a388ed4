// Stand-in for the MDC Compose theme adapter (not served): the Compose Material theme takes the colours of the
// context's View theme. The theme's font family is not carried over (setDefaultFontFamily is accepted only).
package com.google.android.material.composethemeadapter

import android.content.Context
import android.util.TypedValue
import androidx.compose.material.MaterialTheme
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import com.google.android.material.R

@Composable
fun MdcTheme(
    context: Context = LocalContext.current,
    setDefaultFontFamily: Boolean = false,
    content: @Composable () -> Unit,
) {
    val colors = remember(context.theme) {
        val light = context.themeValue(R.attr.isLightTheme)?.let { it.data != 0 } ?: true
        val base = if (light) lightColors() else darkColors()
        val make = if (light) ::lightColors else ::darkColors
        make(
            context.themeColor(R.attr.colorPrimary) ?: base.primary,
            context.themeColor(R.attr.colorSecondary) ?: base.secondary,
            context.themeColor(android.R.attr.colorBackground) ?: base.background,
            context.themeColor(R.attr.colorSurface) ?: base.surface,
        )
    }
    MaterialTheme(colors = colors, content = content)
}

private fun Context.themeValue(attr: Int): TypedValue? =
    TypedValue().takeIf { theme.resolveAttribute(attr, it, true) }

private fun Context.themeColor(attr: Int): Color? = themeValue(attr)
    ?.takeIf { it.type in TypedValue.TYPE_FIRST_COLOR_INT..TypedValue.TYPE_LAST_COLOR_INT }?.let { Color(it.data) }
