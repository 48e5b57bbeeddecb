/*
 * The hooks do nothing by default; a subclass overrides only the ones it needs.
 */
package com.zendalia.wzry.mvp;

/**
 * A screen's presenter; the screen calls these as it is created, resumed and destroyed.
 */
public class BasePresenter {

    public void onCreate() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }
}
