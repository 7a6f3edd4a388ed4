package vet.inpulse.incardio.core.entity.users.people;

import java.util.ArrayList;
import java.util.function.Predicate;

import vet.inpulse.incardio.core.entity.StringFilterable;
import vet.inpulse.incardio.core.entity.users.animals.Animal;
import vet.inpulse.incardio.core.utils.StringOperator;

/**
 * Class that represents an animal owner.
 */
public class Owner extends Person implements Comparable<Owner>, StringFilterable<Owner> {

    /**
     * Starts empty. getAnimals returns this same list and setAnimals stores the caller's list
     * without copying, so outside edits show up here.
     */
    private ArrayList<Animal> animals = new ArrayList<>();

    /**
     * Creates a new instance of <code>Owner</code>.
     * @param name Name.
     */
    public Owner(String name) {
        super(name);
    }

    /**
     * Returns all of the owner animals.
     * @return All of the animals.
     */
    public ArrayList<Animal> getAnimals() {
        return animals;
    }

    @Override
    public Predicate<Owner> getPredicate(String keyword){
        return new StringPredicate(keyword);
    }

    /**
     * Adds new animals to the owner.
     * @param animals All of the animals.
     */
    public void setAnimals(ArrayList<Animal> animals) {
        this.animals = animals;
    }

    @Override
    public int compareTo(Owner owner) {
        return StringOperator.compareNormalized(
                getName(),
                owner != null ? owner.getName() : ""
        );
    }


    /**
     * Predicate class for filter owner in search field
     */
    public static class StringPredicate implements Predicate<Owner>{
        private final String keyword;

        public StringPredicate(String keyword) {
            this.keyword = keyword;
        }

        @Override
        public boolean test(Owner owner) {
            // Checks run in this order: empty keyword, owner name, then each animal name. A null
            // keyword throws NullPointerException.
            if (keyword.isEmpty()) return true;
            if (StringOperator.containsNormalized(owner.getName(), keyword)) return true;

            ArrayList<Animal> animals = owner.getAnimals();

            // A null list and null entries are skipped, so setAnimals(null) is tolerated during
            // filtering.
            if (animals != null) {
                for (Animal animal : animals) {
                    if (animal == null) continue;
                    if (StringOperator.containsNormalized(animal.getName(), keyword)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }
}
