package com.zendalia.wzry.ui.back;

import com.zendalia.wzry.framework.fragment.base.BaseFragment;
import com.zendalia.wzry.framework.view.FragmentHost;

/**
 * A host that hands the back key to the fragment shown.
 */
public interface BackHandled extends FragmentHost {

    void setSelectedFragment(BaseFragment selectedFragment);
}
