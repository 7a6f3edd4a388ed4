/*
 * Wraps one changed domain object in one of five sealed cases, so receivers can use an exhaustive
 * when on the entity kind.
 */
package vet.inpulse.incardio

import vet.inpulse.incardio.core.entity.users.animals.Animal
import vet.inpulse.incardio.core.entity.users.people.Veterinarian

sealed class EntityChanged {

    class Patient(val patient: Animal) : EntityChanged()

    /**
     * Fully qualified types are needed here because these nested classes share the entities'
     * simple names.
     */
    class Exam(val exam: vet.inpulse.incardio.core.entity.exam.Exam) : EntityChanged()

    class Establishment(val establishment: vet.inpulse.incardio.core.entity.users.Establishment) : EntityChanged()

    class Owner(val owner: vet.inpulse.incardio.core.entity.users.people.Owner) : EntityChanged()

    class Vet(val vet: Veterinarian) : EntityChanged()

}
