/*
 * Shows sync log events as a colored list that scrolls to the newest entry, and adds a menu action
 * that starts a sync. Once the view exists, it collects app.syncLogs. Each emitted list rebuilds
 * every row from scratch. A menu provider tied to the view's lifecycle handles the sync action.
 */
package vet.inpulse.incardio.sync

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.core.view.MenuProvider
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import vet.inpulse.android.utils.launchStarted
import vet.inpulse.incardio.BaseFragment
import vet.inpulse.incardio.InCardioApp
import vet.inpulse.incardio.R
import vet.inpulse.incardio.SimpleLogItemBindingModel_
import vet.inpulse.incardio.databinding.FragmentSyncStatusBinding
import vet.inpulse.incardio.utils.viewBinding
import vet.inpulse.shared.all.log.DefaultLoggerFormatter
import vet.inpulse.shared.all.log.LogLevel

class SyncStatusFragment : BaseFragment(R.layout.fragment_sync_status), KoinComponent {

    private val binding: FragmentSyncStatusBinding by viewBinding(FragmentSyncStatusBinding::bind)

    val app: InCardioApp = get()
    private val formatter = DefaultLoggerFormatter(null)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        launchStarted {
            app.syncLogs.collect {
                // withModels rebuilds the whole model set from the emitted snapshot. Each row's id
                // is its index, so a row is identified by its position, not by its event.
                binding.syncStatusLogs.withModels {
                    it.forEachIndexed { index, logEvent ->

                        val text = formatter.format(logEvent)
                        // This is a when expression over LogLevel, so it must cover every level. A
                        // new level needs a branch here before this compiles.
                        val color = when (logEvent.level) {
                            LogLevel.TRACE -> 0xffaaaaaa
                            LogLevel.VERBOSE -> 0xff000000
                            LogLevel.DEBUG -> 0xff5555ff
                            LogLevel.INFO -> 0xff55ff55
                            LogLevel.WARNING -> 0xff55ffff
                            LogLevel.ERROR -> 0xffff5555
                        }

                        add(SimpleLogItemBindingModel_().apply {
                            id(index)
                            text(text)
                            color(color.toInt())
                        })
                    }
                }
                // it.size - 1 is the index of the last event in the snapshot, so the list follows
                // the tail of the log after every emission.
                binding.syncStatusLogs.scrollToPosition(it.size - 1)
            }
        }

        // The provider is registered against viewLifecycleOwner, so AndroidX removes it when the
        // view is destroyed. It doesn't pile up across view recreations.
        requireActivity().addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.sync_status_menu, menu)
            }

            // This menu's item starts a sync; other items are left to their owners.
            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                if (menuItem.itemId != R.id.sync_run) return false
                app.requestSync(true)
                return true
            }
        }, viewLifecycleOwner)
    }
}
