/*
 * Holds a list row's view and looks up its R.id.content TextView once, when the holder is built,
 * so binding can reuse it.
 */
package vet.inpulse.incardio.utils

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import vet.inpulse.incardio.R

class SimpleRecyclerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    internal var textView: TextView

    init {
        textView = itemView.findViewById(R.id.content)
    }
}
