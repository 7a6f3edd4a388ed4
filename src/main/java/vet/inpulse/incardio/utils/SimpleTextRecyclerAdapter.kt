/*
 * Shows items as single text rows, each row's text made by the converter, with taps reported as
 * the bound item. Items sit in a SortedList whose callback forwards no change events, so the
 * RecyclerView learns of changes only through setItems. That happens either by a DiffUtil result
 * computed off the main thread or by a full notifyDataSetChanged. A newer setItems call cancels a
 * diff that is still running.
 */
package vet.inpulse.incardio.utils

import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedList
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import vet.inpulse.incardio.R
import java.util.concurrent.atomic.AtomicBoolean

class SimpleTextRecyclerAdapter<T>(
        clazz: Class<T>,
        initialItems: List<T>?,
        private val converter: (T) -> String,
        private val diffCallback: DiffCallback<T>?
) : RecyclerView.Adapter<SimpleRecyclerViewHolder>() {
    /**
     * Edits here leave the RecyclerView stale until setItems notifies it, because ListCallback's
     * change hooks are empty.
     */
    private val items = SortedList(clazz, ListCallback())


    private var listener: ((T) -> Unit)? = null
    private var inflater: LayoutInflater? = null
    private var runningDiff: InternalDiffCallback? = null
    private var runningDiffDisposable: Disposable? = null

    init {
        // With a diffCallback and fewer than 100 items, the list starts empty until the background
        // diff returns.
        initialItems?.let { setItems(initialItems) }
    }

    override fun getItemCount(): Int {
        return items.size()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleRecyclerViewHolder {
        // Created once from the first parent's context and reused for every later holder.
        if (inflater == null) inflater = LayoutInflater.from(parent.context)
        return SimpleRecyclerViewHolder(
                inflater!!.inflate(R.layout.simple_recycler_text, parent, false)
        )
    }

    override fun onBindViewHolder(holder: SimpleRecyclerViewHolder, position: Int) {
        bindItem(holder, position)
    }

    /**
     * Payloads are ignored; the row is rebound in full.
     */
    override fun onBindViewHolder(holder: SimpleRecyclerViewHolder, position: Int, payloads: MutableList<Any>) {
        bindItem(holder, position)
    }

    private fun bindItem(holder: SimpleRecyclerViewHolder, position: Int) {
        val item = items[position]
        holder.textView.text = converter(item)
        // A listener set after binding reaches a row only once that row is rebound.
        if (listener != null) holder.textView.setOnClickListener { listener?.invoke(item) }
    }


    /**
     * A null list is ignored. With a diffCallback and, say, 5 items, a diff runs in the
     * background; with 150 items or no diffCallback, items are replaced at once and the whole list
     * is redrawn.
     */
    fun setItems(newItems: List<T>?) {
        if (newItems == null) return
        //if new items is smaller than 100 we can apply diffutils
        if (diffCallback != null && newItems.size < 100) {
            Log.d("adapter", "started diff")
            // Cancelling makes the old callback throw on its next call, ending in the error
            // handler, and disposing drops a result that would otherwise overwrite the newer list.
            runningDiff?.let {
                runningDiff!!.cancel()
                runningDiffDisposable?.dispose()
            }
            // Sorted with the SortedList's own compare so the diff's new positions match where the
            // items will land.
            runningDiff = InternalDiffCallback(newItems.sortedWith(Comparator { o1, o2 -> diffCallback.compare(o1, o2) }))
            runningDiffDisposable = Single.fromCallable { DiffUtil.calculateDiff(runningDiff!!) }
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            {
                                Log.d("adapter", "finished diff")
                                runningDiff = null
                                // Items are swapped only once the diff is ready, so the dispatched
                                // events describe exactly this swap.
                                items.beginBatchedUpdates()
                                items.clear()
                                items.addAll(newItems)
                                items.endBatchedUpdates()
                                it.dispatchUpdatesTo(AdapterListUpdateCallback(this))
                            }, { _ ->
                        Log.d("adapter", "interrupted diff")
                    }
                    )
        } else {
            items.beginBatchedUpdates()
            items.clear()
            items.addAll(newItems)
            items.endBatchedUpdates()
            // Needed because ListCallback sends no notifications for the batch above.
            notifyDataSetChanged()
        }
    }

    fun setListener(listener: ((T) -> Unit)?) {
        this.listener = listener
    }

    /**
     * With no diffCallback, compare gives 0 for every pair; areItemsTheSame uses the content check
     * rather than the identity check.
     */
    inner class ListCallback : SortedList.Callback<T>() {
        override fun areItemsTheSame(item1: T, item2: T): Boolean {
            return diffCallback?.areContentsTheSame(item1, item2) ?: false
        }

        override fun onChanged(position: Int, count: Int) {
        }

        override fun compare(o1: T, o2: T): Int {
            return diffCallback?.compare(o1, o2) ?: 0
        }

        override fun onMoved(fromPosition: Int, toPosition: Int) {
        }

        override fun onInserted(position: Int, count: Int) {
        }

        override fun areContentsTheSame(oldItem: T, newItem: T): Boolean {
            return diffCallback!!.areContentsTheSame(oldItem, newItem)
        }

        override fun onRemoved(position: Int, count: Int) {
        }

    }

    /**
     * Compares the current SortedList items (old) with the sorted list (new); each call throws
     * IllegalStateException once cancel has been called, aborting the calculation.
     */
    inner class InternalDiffCallback(private val newItems: List<T>) : DiffUtil.Callback() {
        internal var canceled = AtomicBoolean(false)

        override fun getOldListSize(): Int {
            checkInterrupted()
            return items.size()
        }

        override fun getNewListSize(): Int {
            checkInterrupted()
            return newItems.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            checkInterrupted()
            return diffCallback!!.areItemsTheSame(items[oldItemPosition], newItems[newItemPosition])
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            checkInterrupted()
            return diffCallback!!.areContentsTheSame(items[oldItemPosition], newItems[newItemPosition])
        }

        fun cancel() {
            canceled.set(true)
        }

        private fun checkInterrupted() {
            if (canceled.get())
                throw IllegalStateException("we were canceled")
        }

    }

    interface DiffCallback<T> {
        fun areItemsTheSame(oldItem: T, newItem: T): Boolean
        fun areContentsTheSame(oldItem: T, newItem: T): Boolean
        fun compare(o1: T, o2: T): Int
    }

    companion object {
        /**
         * Identity and content are both string equality, so the diff never reports a changed row,
         * only inserts, removals and moves.
         */
        val STRING_DIFF_CALLBACK: DiffCallback<String> = object : DiffCallback<String> {

            override fun areItemsTheSame(oldItem: String, newItem: String): Boolean {
                return oldItem.compareTo(newItem) == 0
            }

            override fun areContentsTheSame(oldItem: String, newItem: String): Boolean {
                return oldItem.compareTo(newItem) == 0
            }

            override fun compare(o1: String, o2: String): Int {
                return o1.compareTo(o2)
            }
        }
    }
}
