/*
 * Keeps one Context for the content screens, set by whichever screen starts first.
 */
package com.zendalia.wzry.content.manager;

import android.content.Context;

/**
 * Holds the application context for the content screens; every screen calls init as it starts.
 */
public class ContentManager {

    private static ContentManager instance;

    private Context context;

    private ContentManager() {
    }

    public static synchronized ContentManager getInstance() {
        if (instance == null) {
            instance = new ContentManager();
        }
        return instance;
    }

    /**
     * Only the first call keeps its context; later ones change nothing.
     */
    public void init(Context context) {
        if (this.context == null && context != null) {
            // The application context is stored, not the screen's own context, so this long-lived
            // singleton never keeps an activity alive.
            this.context = context.getApplicationContext();
        }
    }
}
