// Stand-in for AppIntro's slide model (AppIntro 6 is not served by Maven Central): what one slide shows.
package com.github.appintro.model

import android.os.Bundle
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

data class SliderPage(
    val title: CharSequence? = null,
    val description: CharSequence? = null,
    @DrawableRes val imageDrawable: Int = 0,
    @ColorRes val backgroundColorRes: Int = 0,
    @ColorRes val titleColorRes: Int = 0,
    @ColorRes val descriptionColorRes: Int = 0,
) {
    internal fun toBundle() = Bundle().apply {
        putCharSequence(TITLE, title)
        putCharSequence(DESCRIPTION, description)
        putInt(IMAGE, imageDrawable)
        putInt(BACKGROUND, backgroundColorRes)
        putInt(TITLE_COLOR, titleColorRes)
        putInt(DESCRIPTION_COLOR, descriptionColorRes)
    }

    internal companion object {
        private const val TITLE = "title"
        private const val DESCRIPTION = "description"
        private const val IMAGE = "image"
        private const val BACKGROUND = "background"
        private const val TITLE_COLOR = "titleColor"
        private const val DESCRIPTION_COLOR = "descriptionColor"

        fun fromBundle(bundle: Bundle) = SliderPage(
            bundle.getCharSequence(TITLE), bundle.getCharSequence(DESCRIPTION), bundle.getInt(IMAGE),
            bundle.getInt(BACKGROUND), bundle.getInt(TITLE_COLOR), bundle.getInt(DESCRIPTION_COLOR),
        )
    }
}

class SliderPagerBuilder {
    private var page = SliderPage()

    fun title(title: CharSequence) = apply { page = page.copy(title = title) }
    fun description(description: CharSequence) = apply { page = page.copy(description = description) }
    fun imageDrawable(@DrawableRes imageDrawable: Int) = apply { page = page.copy(imageDrawable = imageDrawable) }
    fun backgroundColorRes(@ColorRes color: Int) = apply { page = page.copy(backgroundColorRes = color) }
    fun titleColorRes(@ColorRes color: Int) = apply { page = page.copy(titleColorRes = color) }
    fun descriptionColorRes(@ColorRes color: Int) = apply { page = page.copy(descriptionColorRes = color) }
    fun build() = page
}
