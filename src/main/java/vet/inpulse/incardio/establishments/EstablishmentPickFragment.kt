/*
 * Lets the user pick an establishment and hands its id back to the previous screen. A tapped list
 * item, or an id arriving through getPickedEntity under the same key, goes through setPicked,
 * which stores the id under "pick-establishment" and then leaves this screen. The fab instead
 * opens the edit screen.
 */
package vet.inpulse.incardio.establishments

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import java.util.UUID
import vet.inpulse.incardio.R
import vet.inpulse.incardio.core.entity.users.Establishment
import vet.inpulse.incardio.utils.getPickedEntity
import vet.inpulse.incardio.utils.setPickedEntity

class EstablishmentPickFragment : EstablishmentListFragment() {


    private fun setPicked(id: UUID) {
        setPickedEntity("pick-establishment", id)
        // The id is stored before popping, so it is already set when the previous destination
        // takes over.
        findNavController().popBackStack()
    }

    override fun configureFab(fab: ExtendedFloatingActionButton) {
        fab.setText(R.string.action_create_establishment)
        fab.extend()
        fab.setOnClickListener {
            // Opens the edit screen with establishmentId left at its null default.
            navigate(EstablishmentPickFragmentDirections.actionEstablishmentPickFragmentToEstablishmentEditFragment())
        }
    }

    private val establishmentPickObserver = Observer<UUID> {
        setPicked(it)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Observing the same key forwards any id delivered to this screen straight back and closes
        // it too.
        getPickedEntity<UUID>("pick-establishment", establishmentPickObserver)

    }

    override fun onItemSelected(item: Establishment) {
        val id = item.id
        setPicked(id)
    }
}
