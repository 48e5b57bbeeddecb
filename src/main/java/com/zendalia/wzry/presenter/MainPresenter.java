/*
 * Keeps the MainActivity it was built with and uses the BasePresenter hooks as they are.
 */
package com.zendalia.wzry.presenter;

import com.zendalia.wzry.MainActivity;
import com.zendalia.wzry.mvp.BasePresenter;

public class MainPresenter extends BasePresenter {

    private final MainActivity view;

    public MainPresenter(MainActivity view) {
        this.view = view;
    }
}
