package com.galnolix.sugeng.model.glide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.bumptech.glide.e;
import com.bumptech.glide.f;

import java.io.File;

/**
 * This class provides access to the generated {@code GlideRequests} implementation and static
 * methods that live on {@link e} that users may want on the global Glide object.
 *
 * <p>Calling methods in this class is the equivalent of calling the matching static methods
 * on {@link e}.
 */
public final class GlideApp {

    /**
     * The private constructor keeps this a static-only facade, so no instance is ever created.
     */
    private GlideApp() {
    }

    /**
     * @see e#d(Context)
     */
    @NonNull
    public static e get(@NonNull Context context) {
        return e.d(context);
    }

    /**
     * @see e#v()
     */
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void tearDown() {
        // The annotation marks this for test use only, and the lint warning that annotation raises
        // is suppressed here.
        e.v();
    }

    /**
     * Equivalent to {@link e#q(e)}.
     *
     * @see e#q(e)
     */
    @SuppressLint("VisibleForTests")
    @Deprecated
    @VisibleForTesting
    public static void init(e glide) {
        // This deprecated overload only forwards its argument unchanged, as the
        // Context-and-builder form below does.
        e.q(glide);
    }

    /**
     * Equivalent to {@link e#p(Context, f)}.
     *
     * @see e#p(Context, f)
     */
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void init(@NonNull Context context, @NonNull f builder) {
        e.p(context, builder);
    }

    /**
     * @see e#k(Context)
     */
    @Nullable
    public static File getPhotoCacheDir(@NonNull Context context) {
        // This may return null, so callers must check it before using the directory.
        return e.k(context);
    }

    /**
     * @see e#l(Context, String)
     */
    @Nullable
    public static File getPhotoCacheDir(@NonNull Context context, @NonNull String cacheName) {
        return e.l(context, cacheName);
    }

    /**
     * @see e#B(Context)
     */
    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        // The cast assumes the returned object is a GlideRequests, or it throws ClassCastException
        // here. Every with overload below relies on the same assumption.
        return (GlideRequests) e.B(context);
    }

    /**
     * @see e#z(Activity)
     */
    @NonNull
    public static GlideRequests with(@NonNull Activity activity) {
        return (GlideRequests) e.z(activity);
    }

    /**
     * @see e#D(FragmentActivity)
     */
    @NonNull
    public static GlideRequests with(@NonNull FragmentActivity activity) {
        return (GlideRequests) e.D(activity);
    }

    /**
     * @see e#C(Fragment)
     */
    @NonNull
    public static GlideRequests with(@NonNull Fragment fragment) {
        return (GlideRequests) e.C(fragment);
    }

    /**
     * @see e#A(android.app.Fragment)
     */
    @SuppressWarnings("deprecation")
    @Deprecated
    @NonNull
    public static GlideRequests with(@NonNull android.app.Fragment fragment) {
        return (GlideRequests) e.A(fragment);
    }

    /**
     * @see e#E(View)
     */
    @NonNull
    public static GlideRequests with(@NonNull View view) {
        return (GlideRequests) e.E(view);
    }
}
