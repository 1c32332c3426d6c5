/*
 * Wraps fragment add, replace, hide and show, each in its own transaction.
 */
package com.galnolix.common.util;

import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Fragment transactions, committed allowing state loss.
 */
public class FragmentUtils {

    public static void addFragment(FragmentManager fm, Fragment fragment, @IdRes int containerId) {
        // Allowing state loss lets a commit made after onSaveInstanceState go through instead of
        // throwing, but the change may be lost if the activity is later restored from saved state.
        fm.beginTransaction().add(containerId, fragment).commitAllowingStateLoss();
    }

    public static void replaceFragment(FragmentManager fm, Fragment fragment, @IdRes int containerId, boolean addToBackStack) {
        FragmentTransaction ft = fm.beginTransaction().replace(containerId, fragment);
        if (addToBackStack) {
            // With a back stack entry, Back undoes the replace and brings back the fragments it
            // removed.
            ft.addToBackStack(null);
        }
        ft.commitAllowingStateLoss();
    }

    public static void hideFragment(Fragment fragment) {
        FragmentManager fm = fragment.getFragmentManager();
        // A fragment that has not been added has no manager, and the call then does nothing.
        if (fm != null) {
            fm.beginTransaction().hide(fragment).commitAllowingStateLoss();
        }
    }

    public static void showFragment(Fragment fragment) {
        FragmentManager fm = fragment.getFragmentManager();
        if (fm != null) {
            fm.beginTransaction().show(fragment).commitAllowingStateLoss();
        }
    }
}
