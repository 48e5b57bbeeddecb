/*
 * Builds scene-transition options from one shared view, starts the intent with them through
 * ActivityCompat, and optionally finishes the caller after its exit transition. A null view starts
 * the activity with no options.
 */
package com.zendalia.wzry.framework.shared_animation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewCompat;
import android.view.View;

/**
 * Starts an activity with a shared-element transition from a view of the current screen. The
 * opened screen takes part by giving its matching view the transition name SHARED_ELEMENT.
 */
public class SharedAnimationUtil {

    public static final String SHARED_ELEMENT = "shared_element";

    /**
     * @param finish whether the current activity closes once the transition is done
     */
    public static void startActivity(Activity activity, Intent intent, View sharedView, boolean finish) {
        Bundle options = null;
        if (sharedView != null) {
            // A view that already has a transition name keeps it.
            if (ViewCompat.getTransitionName(sharedView) == null) {
                ViewCompat.setTransitionName(sharedView, SHARED_ELEMENT);
            }
            // The shared name passed is always SHARED_ELEMENT, even when the view kept a different
            // transition name.
            options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, sharedView, SHARED_ELEMENT).toBundle();
        }
        ActivityCompat.startActivity(activity, intent, options);
        if (finish) {
            ActivityCompat.finishAfterTransition(activity);
        }
    }
}
