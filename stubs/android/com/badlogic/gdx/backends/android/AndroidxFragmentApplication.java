package com.badlogic.gdx.backends.android;

/**
 * Stand-in for the AndroidX fragment host that no libGDX release serves under this name: libGDX
 * 1.11.0's own AndroidFragmentApplication already extends androidx.fragment.app.Fragment, so this is
 * that class under the name the callers use.
 */
public class AndroidxFragmentApplication extends AndroidFragmentApplication {
	public interface Callbacks extends AndroidFragmentApplication.Callbacks {
	}
}
