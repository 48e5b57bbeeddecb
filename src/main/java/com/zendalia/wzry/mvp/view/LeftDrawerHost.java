/*
 * Adds a drawer toggle to a fragment host.
 */
package com.zendalia.wzry.mvp.view;

import com.zendalia.wzry.framework.view.FragmentHost;

/**
 * A host with the left drawer.
 */
public interface LeftDrawerHost extends FragmentHost {

    void toggleLeftDrawer();
}
