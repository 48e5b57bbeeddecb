/*
 * Makes fragments by reflection and remembers the latest one for each class, so pagers can reuse a
 * fragment rather than build it again. The map is a public static field, shared by all callers,
 * and another class can null it.
 */
package com.zendalia.wzry.cache;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Fragments made for the pagers, by class name. ActivityStack.exitApp clears and drops the store.
 */
public class DataCache {

    public static Map<String, Fragment> cache = new HashMap<>();

    private static DataCache instance;

    private DataCache() {
    }

    public static synchronized DataCache getInstance() {
        if (instance == null) {
            instance = new DataCache();
        }
        return instance;
    }

    /**
     * With reuse set, the fragment last made for that class, if any; otherwise a new one with args
     * as its arguments.
     */
    public Fragment getFragment(Class<?> fragmentClass, Bundle args, boolean reuse) {
        // The map may have been set to null on exit, so it is recreated on the next request.
        if (cache == null) {
            cache = new HashMap<>();
        }
        String key = fragmentClass.getName();
        Fragment fragment = reuse ? cache.get(key) : null;
        if (fragment == null) {
            try {
                // newInstance needs a public no-argument constructor. Any failure to create the
                // fragment surfaces as an IllegalArgumentException that names the class.
                fragment = (Fragment) fragmentClass.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("Cannot create " + key, e);
            }
            fragment.setArguments(args);
            // A fragment created with reuse off still replaces the cached one, so a later reusing
            // call gets this newest fragment.
            cache.put(key, fragment);
        }
        return fragment;
    }
}
