/*
 * Holds fixed integer resource identifiers for this module, grouped into nested classes by
 * resource kind (bool, id, string). Each grouping class has a private constructor, so the
 * constants are only ever read statically.
 */
package vet.inpulse.analytics.android;

/**
 * Resource identifiers used by this module.
 */
public final class AnalyticsResources {
    private AnalyticsResources() {}

    /**
     * Flags whose values are read through the bool resource table; only the identifiers are kept
     * here.
     */
    public static final class bool {
        private bool() {}

        public static final int enable_system_alarm_service_default = 2131034115;
        public static final int enable_system_foreground_service_default = 2131034116;
        public static final int enable_system_job_service_default = 2131034117;
        public static final int workmanager_test_configuration = 2131034121;
    }

    public static final class id {
        private id() {}

        public static final int view_tree_lifecycle_owner = 2131362708;
    }

    public static final class string {
        private string() {}

        public static final int androidx_startup = 2132017210;
    }
}
