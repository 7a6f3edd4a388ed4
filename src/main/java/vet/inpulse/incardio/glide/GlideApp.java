package vet.inpulse.incardio.glide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.GeneratedAppGlideModule;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.RequestManager;

import d3.z_2;

import java.io.File;
import java.util.List;

import q3.n_2;

/**
 * These are static entry points delegating to Glide. Every with() cast holds only while the
 * retriever returns GlideRequests instances; otherwise it throws ClassCastException.
 */
public final class GlideApp {
    private GlideApp() {
    }

    @SuppressLint({"VisibleForTests"})
    public static void enableHardwareBitmaps() {
        z_2 configState = z_2.a();
        n_2.a();
        configState.f.set(true);
    }

    public static Glide get(Context context) {
        return Glide.get(context);
    }

    public static File getPhotoCacheDir(Context context, String str) {
        return Glide.getPhotoCacheDir(context, str);
    }

    @Deprecated
    @SuppressLint({"VisibleForTests"})
    public static void init(Glide glide) {
        // Locking on Glide.class makes checking and replacing Glide.i one step for every caller
        // that locks the same class.
        synchronized (Glide.class) {
            // Glide.f() runs only when an instance is already set, so the first init skips it.
            if (Glide.i != null) {
                Glide.f();
            }
            Glide.i = glide;
        }
    }

    @SuppressLint({"VisibleForTests"})
    public static void tearDown() {
        Glide.f();
    }

    public static GlideRequests with(Context context) {
        return (GlideRequests) Glide.getRetriever(context).g(context);
    }

    public static File getPhotoCacheDir(Context context) {
        // This behaves like the two-argument overload with the fixed name
        // image_manager_disk_cache.
        return Glide.getPhotoCacheDir(context, "image_manager_disk_cache");
    }

    @Deprecated
    public static GlideRequests with(Activity activity) {
        return (GlideRequests) Glide.getRetriever(activity).e(activity);
    }

    public static GlideRequests with(FragmentActivity fragmentActivity) {
        return (GlideRequests) Glide.getRetriever(fragmentActivity).i(fragmentActivity);
    }

    @SuppressLint({"VisibleForTests"})
    public static void init(Context context, GlideBuilder glideBuilder) {
        // Generated modules are looked up before the lock is taken, so the lookup never runs while
        // Glide.class is held.
        GeneratedAppGlideModule module = Glide.getAnnotationGeneratedGlideModules(context);
        synchronized (Glide.class) {
            if (Glide.i != null) {
                Glide.f();
            }
            Glide.initializeGlide(context, glideBuilder, module);
        }
    }

    public static GlideRequests with(Fragment fragment) {
        return (GlideRequests) Glide.getRetriever(fragment.getContext()).h(fragment);
    }

    @Deprecated
    public static GlideRequests with(android.app.Fragment fragment) {
        return (GlideRequests) Glide.getRetriever(fragment.getActivity()).f(fragment);
    }

    /**
     * This picks the narrowest owner for the view: the nearest enclosing fragment, else its
     * activity, else the application context.
     */
    public static GlideRequests with(View view) {
        j3.n_2 retriever = Glide.getRetriever(view.getContext());
        RequestManager requestManager;
        // When n_2.i() is true, the view's position is ignored and the application-wide manager is
        // used.
        if (n_2.i()) {
            requestManager = retriever.g(view.getContext().getApplicationContext());
        } else {
            q3.f_2.c(view.getContext(), "Unable to obtain a request manager for a view without a Context");
            Activity activity = j3.n_2.a(view.getContext());
            if (activity != null) {
                Fragment fragment = null;
                android.app.Fragment appFragment = null;
                if (activity instanceof FragmentActivity) {
                    FragmentActivity fragmentActivity = (FragmentActivity) activity;
                    // The retriever's shared map is reused as scratch space. Clearing it before
                    // filling and again after the walk keeps fragment-to-view entries from
                    // outliving this call.
                    t.f_2 supportFragments = retriever.f;
                    supportFragments.clear();
                    j3.n_2.c((List) fragmentActivity.getSupportFragmentManager().c.f(), supportFragments);
                    View content = fragmentActivity.findViewById(android.R.id.content);
                    // Walk up the view hierarchy until a fragment owning the view is found
                    for (; !view.equals(content); view = (View) view.getParent()) {
                        fragment = (Fragment) supportFragments.get(view);
                        // The walk stops at the first mapped view, at the content view, or at a
                        // parent that is not a View. That last check stops the next cast from
                        // failing at the top of the hierarchy.
                        if (fragment != null || !(view.getParent() instanceof View)) {
                            break;
                        }
                    }
                    supportFragments.clear();
                    // If no fragment owns any view on the path, the activity scopes the request.
                    requestManager = fragment != null ? retriever.h(fragment) : retriever.i(fragmentActivity);
                } else {
                    // Platform fragments get the same walk in a separate map when the activity is
                    // not a FragmentActivity.
                    t.f_2 appFragments = retriever.g;
                    appFragments.clear();
                    retriever.b(activity.getFragmentManager(), appFragments);
                    View content = activity.findViewById(android.R.id.content);
                    // Walk up the view hierarchy until a fragment owning the view is found
                    for (; !view.equals(content); view = (View) view.getParent()) {
                        appFragment = (android.app.Fragment) appFragments.get(view);
                        if (appFragment != null || !(view.getParent() instanceof View)) {
                            break;
                        }
                    }
                    appFragments.clear();
                    requestManager = appFragment == null ? retriever.e(activity) : retriever.f(appFragment);
                }
            } else {
                // A context that yields no Activity falls back to the application-wide manager.
                requestManager = retriever.g(view.getContext().getApplicationContext());
            }
        }
        return (GlideRequests) requestManager;
    }
}
