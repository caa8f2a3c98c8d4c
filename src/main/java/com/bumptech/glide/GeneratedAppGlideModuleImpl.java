/*
 * Hands Glide's generated-module hooks to one MyAppGlideModule instance. Option setup and the
 * manifest-parsing choice are passed to that instance, and no module classes are excluded. The
 * request-manager factory makes every RequestManager built through it an ImageRequestManager for
 * the lifecycle and tree node it is given.
 */
package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.melvalia.viral.video.ImageRequestManager;
import com.melvalia.viral.video.MyAppGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * What Glide's annotation processor generates for the app's module: Glide loads it by this name,
 * applies MyAppGlideModule's options through it and builds ImageRequestManagers with its factory.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    /**
     * Single delegate, created with this object; both applyOptions and isManifestParsingEnabled
     * forward to it.
     */
    private final MyAppGlideModule appGlideModule = new MyAppGlideModule();

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        // An empty set, so no other module class is excluded.
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // Returns a new stateless anonymous factory on each call, and each build returns a fresh
        // ImageRequestManager.
        return new RequestManagerRetriever.RequestManagerFactory() {
            @Override
            public RequestManager build(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode) {
                return new ImageRequestManager(glide, lifecycle, treeNode);
            }
        };
    }
}
