/*
 * Shows a single-slide intro screen. When the user leaves it, it records in private shared
 * preferences that the first launch is over and opens the launch screen. The done and skip
 * callbacks both end in the same finish routine.
 */
package vet.inpulse.incardio.onboarding

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.github.appintro.AppIntro2
import com.github.appintro.AppIntroFragment
import com.github.appintro.model.SliderPage
import com.github.appintro.model.SliderPagerBuilder
import vet.inpulse.incardio.LaunchActivity
import vet.inpulse.incardio.R

class OnboardingActivity : AppIntro2() {
    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background. The
     * flag is therefore already set when the next activity starts.
     */
    private fun finishActivity() {
        val prefs = getSharedPreferences(
                "vet.inpulse.incardio.launchSharedPrefs",
                Context.MODE_PRIVATE
        )
        val editor = prefs.edit()
        editor.putBoolean("vet.inpulse.incardio.firstLaunch", false)
        editor.apply()
        startActivity(Intent(this, LaunchActivity::class.java))
        // Removes onboarding from the back stack, so Back does not return to it.
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setColorTransitionsEnabled(true)
        setImmersive(true)

        val pagerSlider: SliderPage = SliderPagerBuilder()
            .title(getString(R.string.onboarding_useful))
            .description(getString(R.string.onboarding_useful_description))
            .imageDrawable(R.drawable.ic_logo_txt_org)
            .backgroundColorRes(R.color.primary)
            .titleColorRes(R.color.organism_background)
            .descriptionColorRes(R.color.organism_background)
            .build()
        addSlide(AppIntroFragment.createInstance(pagerSlider))

        // Hides the skip button, so Done is the normal exit, though onSkipPressed still finishes
        // the same way.
        isSkipButtonEnabled = false
    }

    override fun onDonePressed(currentFragment: Fragment?) {
        super.onDonePressed(currentFragment)
        finishActivity()
    }

    override fun onSkipPressed(currentFragment: Fragment?) {
        super.onSkipPressed(currentFragment)
        finishActivity()
    }
}
