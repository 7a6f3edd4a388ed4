/*
 * Holds an int resource id for a raw resource in a nested class that, like the outer one, cannot
 * be instantiated.
 */
package vet.inpulse.core.android;

public final class CoreResourceIds {
    private CoreResourceIds() {
    }

    public static final class raw {
        public static final int todo = 2131951623;

        private raw() {
        }
    }
}
