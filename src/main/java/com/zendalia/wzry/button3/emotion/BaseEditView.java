/*
 * Base class for panel views that wraps an activity, an arguments bundle and a layout. The layout
 * is inflated in the constructor, and findView looks up children of that inflated view. Subclasses
 * supply the layout id and build their content in createView.
 */
package com.zendalia.wzry.button3.emotion;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

public abstract class BaseEditView {

    private Activity activity;
    private Bundle arguments;
    public View view;

    public BaseEditView(Activity activity) {
        this.activity = activity;
        // getLayoutId runs here, inside the base constructor, before subclass field initializers,
        // so an override must not depend on subclass fields.
        view = View.inflate(this.activity, getLayoutId(), null);
    }


    public View getView() {
        return view;
    }

    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }

    public Bundle getArguments() {
        return arguments;
    }


    public abstract View createView();

    public abstract void bindData(Context context, Object object);

    public abstract int getLayoutId();


    public <T extends View> T findView(int id) {
        if (view == null) {
            throw new IllegalArgumentException("BaseViewEdit inflateView == null");
        }
        // Unchecked cast to the caller's expected type; a mismatch throws ClassCastException at
        // the call site, not here.
        return (T) view.findViewById(id);
    }

    public Activity getActivity() {
        return activity;
    }

}
