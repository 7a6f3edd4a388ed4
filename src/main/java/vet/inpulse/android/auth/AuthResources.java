/*
 * Holds fixed integer resource identifiers for the auth screens, grouped by resource kind into
 * colors, one drawable, fonts and styles. Every holder class has a private constructor, so nothing
 * is instantiated and the constants are read statically.
 */
package vet.inpulse.android.auth;

/**
 * Resource identifiers used by this module.
 */
public final class AuthResources {
	private AuthResources() {}

	public static final class color {
		private color() {}

		public static final int inp_color_primary = 2131099815;
		public static final int inp_color_primary_selected = 2131099816;
		public static final int inp_color_primary_variant = 2131099817;
		public static final int inp_color_secondary = 2131099818;
		public static final int inp_color_secondary_variant = 2131099819;
	}

	public static final class drawable {
		private drawable() {}

		public static final int inp_logo_negative = 2131231057;
	}

	public static final class font {
		private font() {}

		public static final int montserrat = 2131296260;
		public static final int source_sans_pro = 2131296263;
	}

	public static final class style {
		private style() {}

		/**
		 * AuthTheme_Button follows the resource naming convention where an underscore stands for a
		 * dot, making it a child style of AuthTheme.
		 */
		public static final int AuthTheme = 2132082707;
		public static final int AuthTheme_Button = 2132082708;
	}
}
