package vet.inpulse.android.sharedapps;

/**
 * Resource identifiers used by this module.
 */
public final class SharedAppsResources {
    /**
     * Holds no IDs. The private constructor only keeps the class from being instantiated.
     */
    private SharedAppsResources() {}
}
