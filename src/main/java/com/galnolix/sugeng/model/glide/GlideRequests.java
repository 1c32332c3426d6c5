/*
 * Adds nothing to Glide's RequestManager: the constructor passes all four arguments to the parent
 * unchanged. GlideUtils takes this type, so its helpers accept only requests built as
 * GlideRequests.
 */
package com.galnolix.sugeng.model.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

/**
 * The RequestManager that GlideApp hands out; GeneratedAppGlideModuleImpl makes Glide build it.
 */
public class GlideRequests extends RequestManager {

    public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                         @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }
}
