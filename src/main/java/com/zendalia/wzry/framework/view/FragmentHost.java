package com.zendalia.wzry.framework.view;

/**
 * The activity that hosts a BaseFragment.
 */
public interface FragmentHost {
}
