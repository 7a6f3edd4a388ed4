// Stand-in for uCrop (its current release is not served by Maven Central; the one served, 2.2.0, is built on the
// pre-AndroidX support library and lacks setActiveControlsWidgetColor): the request builder and its options,
// started as UCropActivity for a result, and the result's output Uri.
@file:Suppress("DEPRECATION") // Intent.getParcelableExtra(String): the typed form needs androidx.core 1.10

package com.yalantis.ucrop

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import androidx.annotation.ColorInt

class UCrop private constructor(source: Uri, destination: Uri) {
    private val extras = Bundle().apply {
        putParcelable(EXTRA_INPUT_URI, source)
        putParcelable(EXTRA_OUTPUT_URI, destination)
    }

    /** The output is scaled down, keeping its proportions, to fit within width x height. */
    fun withMaxResultSize(width: Int, height: Int) = apply {
        extras.putInt(EXTRA_MAX_SIZE_X, width)
        extras.putInt(EXTRA_MAX_SIZE_Y, height)
    }

    fun withOptions(options: Options) = apply { extras.putAll(options.optionBundle) }

    fun start(activity: Activity) =
        activity.startActivityForResult(Intent(activity, UCropActivity::class.java).putExtras(extras), REQUEST_CROP)

    class Options {
        val optionBundle = Bundle()

        fun setCompressionFormat(format: Bitmap.CompressFormat) = optionBundle.putString(EXTRA_COMPRESSION_FORMAT_NAME, format.name)
        fun setCompressionQuality(quality: Int) = optionBundle.putInt(EXTRA_COMPRESSION_QUALITY, quality)
        fun setToolbarColor(@ColorInt color: Int) = optionBundle.putInt(EXTRA_TOOL_BAR_COLOR, color)
        fun setStatusBarColor(@ColorInt color: Int) = optionBundle.putInt(EXTRA_STATUS_BAR_COLOR, color)
        fun setToolbarWidgetColor(@ColorInt color: Int) = optionBundle.putInt(EXTRA_WIDGET_COLOR_TOOLBAR, color)
        fun setActiveControlsWidgetColor(@ColorInt color: Int) = optionBundle.putInt(EXTRA_COLOR_CONTROLS_WIDGET_ACTIVE, color)
        fun setLogoColor(@ColorInt color: Int) = optionBundle.putInt(EXTRA_LOGO_COLOR, color)

        /** A free-style crop lets the user draw any frame; this stand-in's frame is the whole image. */
        fun setFreeStyleCropEnabled(enabled: Boolean) = optionBundle.putBoolean(EXTRA_FREE_STYLE_CROP, enabled)

        companion object {
            const val EXTRA_COMPRESSION_FORMAT_NAME = "com.yalantis.ucrop.CompressionFormatName"
            const val EXTRA_COMPRESSION_QUALITY = "com.yalantis.ucrop.CompressionQuality"
            const val EXTRA_TOOL_BAR_COLOR = "com.yalantis.ucrop.ToolbarColor"
            const val EXTRA_STATUS_BAR_COLOR = "com.yalantis.ucrop.StatusBarColor"
            const val EXTRA_WIDGET_COLOR_TOOLBAR = "com.yalantis.ucrop.UcropToolbarWidgetColor"
            const val EXTRA_COLOR_CONTROLS_WIDGET_ACTIVE = "com.yalantis.ucrop.UcropColorControlsWidgetActive"
            const val EXTRA_LOGO_COLOR = "com.yalantis.ucrop.UcropLogoColor"
            const val EXTRA_FREE_STYLE_CROP = "com.yalantis.ucrop.FreeStyleCrop"
        }
    }

    companion object {
        const val REQUEST_CROP = 69
        const val RESULT_ERROR = 96
        const val EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri"
        const val EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri"
        const val EXTRA_OUTPUT_IMAGE_WIDTH = "com.yalantis.ucrop.ImageWidth"
        const val EXTRA_OUTPUT_IMAGE_HEIGHT = "com.yalantis.ucrop.ImageHeight"
        const val EXTRA_ERROR = "com.yalantis.ucrop.Error"
        const val EXTRA_MAX_SIZE_X = "com.yalantis.ucrop.MaxSizeX"
        const val EXTRA_MAX_SIZE_Y = "com.yalantis.ucrop.MaxSizeY"

        @JvmStatic
        fun of(source: Uri, destination: Uri) = UCrop(source, destination)

        @JvmStatic
        fun getOutput(intent: Intent): Uri? = intent.getParcelableExtra<Uri>(EXTRA_OUTPUT_URI)
    }
}
