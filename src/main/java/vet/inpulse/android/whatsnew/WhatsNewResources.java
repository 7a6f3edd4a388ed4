/*
 * Holds fixed integer identifiers for the what's-new screen's views and layouts, in nested holder
 * classes that cannot be instantiated.
 */
package vet.inpulse.android.whatsnew;

/**
 * Resource identifiers used by this module.
 */
public final class WhatsNewResources {
	private WhatsNewResources() {}

	public static final class id {
		private id() {}

		public static final int done_button = 2131362101;
		public static final int icon = 2131362219;
		public static final int message = 2131362311;
		public static final int recycler_view = 2131362469;
		public static final int title = 2131362649;
	}

	public static final class layout {
		private layout() {}

		public static final int whatsnew_item = 2131558621;
		/**
		 * DataBinderMapperImpl keys both of its layout lookups on this identifier.
		 */
		public static final int whatsnew_root = 2131558622;
	}
}
