/*
 * This is an immutable city with a name and a numeric id. toString returns the name, so printing a
 * City shows its name.
 */
package vet.inpulse.incardio.core.entity.users.address;

import com.google.gson.annotations.Expose;

/**
 * A city; renders as its name.
 */
public class City {
    @Expose private final String name;
    @Expose private final int id;

    public City(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public String getName() { return name; }
    public int getId() { return id; }

    @Override
    public String toString() {
        // A City built with a null name returns null here.
        return name;
    }
}
