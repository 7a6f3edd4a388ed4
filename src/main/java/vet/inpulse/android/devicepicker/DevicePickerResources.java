package vet.inpulse.android.devicepicker;

/**
 * Resource identifiers used by this module.
 */
public final class DevicePickerResources {
    /**
     * Holds no IDs. The private constructor only keeps the class from being instantiated.
     */
    private DevicePickerResources() {}
}
