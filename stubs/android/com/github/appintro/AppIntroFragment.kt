// Stand-in for AppIntro's slide fragment (AppIntro 6 is not served by Maven Central): a title, an image and a
// description on the slide's background colour, built in code.
package com.github.appintro

import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.github.appintro.model.SliderPage

class AppIntroFragment : Fragment() {
    private val page: SliderPage get() = SliderPage.fromBundle(requireArguments())

    /** The slide's background colour, which the host takes on when colour transitions are on. */
    internal val backgroundColor: Int
        get() = page.backgroundColorRes.takeIf { it != 0 }?.let { ContextCompat.getColor(requireContext(), it) } ?: Color.TRANSPARENT

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val page = page
        fun text(value: CharSequence?, colorRes: Int, sizeSp: Float) = TextView(context).apply {
            text = value
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp)
            if (colorRes != 0) setTextColor(ContextCompat.getColor(context, colorRes))
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setBackgroundColor(backgroundColor)
            addView(text(page.title, page.titleColorRes, 28f))
            if (page.imageDrawable != 0) {
                addView(ImageView(context).apply { setImageResource(page.imageDrawable) },
                    LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0, 1f))
            }
            addView(text(page.description, page.descriptionColorRes, 16f))
        }
    }

    companion object {
        @JvmStatic
        fun createInstance(sliderPage: SliderPage) = AppIntroFragment().apply { arguments = sliderPage.toBundle() }
    }
}
