/*
 * Commits a fragment into a container view of an activity, either adding it on top of what is
 * already there or replacing it, with optional arguments and an optional back-stack entry.
 */
package com.samsung.android.watch.findmywatch.ui.util;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * This is the utility class for support Activity.
 */
public class ActivityUtils {
    public static void addFragmentToActivity(FragmentManager fragmentManager, Fragment fragment,
                                             int frameId, boolean isAddToBackStack , Bundle arguments) {
        // Arguments are attached only when given, so a null bundle leaves any arguments the
        // fragment already has in place.
        if (arguments != null) {
            fragment.setArguments(arguments);
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(frameId, fragment);
        if (isAddToBackStack) {
            // A null name records an unnamed back-stack entry, so pressing Back undoes this whole
            // transaction.
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    public static void replaceFragmentToActivity(FragmentManager fragmentManager, Fragment fragment,
                                                 int frameId, boolean isAddToBackStack , Bundle arguments) {
        if (arguments != null) {
            fragment.setArguments(arguments);
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(frameId, fragment);
        if (isAddToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }
}
