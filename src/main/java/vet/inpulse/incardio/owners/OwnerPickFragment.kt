/*
 * Lets the user pick an owner from the inherited owner list and hands the owner's id back to the
 * previous screen. A tapped list item and an id arriving through getPickedEntity under
 * "pick-owner" both go through pickOwner. The floating button opens owner editing instead.
 */
package vet.inpulse.incardio.owners

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import java.util.UUID
import vet.inpulse.incardio.R
import vet.inpulse.incardio.core.entity.users.people.Owner
import vet.inpulse.incardio.utils.getPickedEntity
import vet.inpulse.incardio.utils.setPickedEntity

class OwnerPickFragment : OwnerListFragment() {

    private val ownerPickObserver = Observer<UUID> { pickOwner(it) }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        getPickedEntity("pick-owner", ownerPickObserver)
    }

    override fun onItemSelected(item: Owner) {
        pickOwner(item.id)
    }

    override fun configureFab(fab: ExtendedFloatingActionButton) {
        fab.setText(R.string.owner_pick_new)
        fab.extend()
        fab.setOnClickListener {
            // Both ownerId and scope are left at their null defaults.
            navigate(OwnerPickFragmentDirections.actionOwnerPickFragmentToOwnerEditFragment())
        }
    }

    private fun pickOwner(ownerId: UUID) {
        // The id is stored before the pop, so it is already set when the previous screen becomes
        // current again.
        setPickedEntity("pick-owner", ownerId)
        findNavController().popBackStack()
    }
}
