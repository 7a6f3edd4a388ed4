/*
 * Glide calls applyOptions and registerComponents on this module while it builds its singleton,
 * and both calls pass straight to the one InCardioGlideModule made in the constructor. Whether the
 * manifest is parsed also follows that module's answer.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.Set;

import vet.inpulse.incardio.glide.GlideRequests;
import vet.inpulse.incardio.glide.InCardioGlideModule;

/**
 * The app module Glide looks up by this name (the annotation processor's output, written by hand):
 * it delegates to InCardioGlideModule and makes Glide build GlideRequests.
 */
@SuppressWarnings("deprecation")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final InCardioGlideModule appGlideModule;

    /**
     * The context argument is not used; the wrapped module is created once and kept for the life
     * of this instance.
     */
    public GeneratedAppGlideModuleImpl(Context context) {
        appGlideModule = new InCardioGlideModule();
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @Override
    @NonNull
    Set<Class<?>> getExcludedModuleClasses() {
        // An empty set means Glide skips none of the other modules it finds.
        return Collections.emptySet();
    }

    @Override
    @NonNull
    com.bumptech.glide.manager.RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return GlideRequests::new;
    }
}
