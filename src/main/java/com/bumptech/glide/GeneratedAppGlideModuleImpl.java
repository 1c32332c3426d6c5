/*
 * Plugs GlideAppModule into Glide. Each override forwards options, component registration and the
 * manifest setting to one GlideAppModule instance. The request manager factory makes Glide hand
 * out GlideRequests objects.
 */
package com.bumptech.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.manager.RequestManagerRetriever;
import com.galnolix.sugeng.model.glide.GlideAppModule;
import com.galnolix.sugeng.model.glide.GlideRequests;

import java.util.Collections;
import java.util.Set;

/**
 * What Glide's annotation processor would generate for GlideAppModule (the build runs no
 * processor): Glide finds this class by name, applies the app module and builds GlideRequests.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final GlideAppModule appGlideModule = new GlideAppModule();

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

    /**
     * getExcludedModuleClasses is package-private in the base class, which is why this class has
     * to sit in Glide's own package to override it; the empty set excludes no module.
     */
    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @NonNull
    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // The constructor reference is the factory, so every RequestManager that Glide creates is
        // a GlideRequests.
        return GlideRequests::new;
    }
}
