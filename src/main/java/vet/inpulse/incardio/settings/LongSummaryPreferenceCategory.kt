/*
 * Preference category whose summary wraps over up to ten lines instead of one. The TextView is
 * changed after the superclass binds it, and @JvmOverloads provides the constructor used by XML
 * inflation.
 */
package vet.inpulse.incardio.settings

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceViewHolder

class LongSummaryPreferenceCategory @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : PreferenceCategory(context, attrs) {
    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        (holder.findViewById(android.R.id.summary) as? TextView)?.let {
            it.isSingleLine = false
            it.maxLines = 10
        }
    }
}
