/*
 * Builds an AlertDialog that explains missing permissions. Default texts are loaded from string
 * resources in the Builder's constructor, and the setters can replace them. Unless a positive
 * listener is supplied, the positive button marks the request code in PermissionHelper and opens
 * this app's settings page for a result. That lets PermissionHelper.onActivityResult route the
 * return to the callback's onSettingsResult.
 */
package com.zendalia.permission.helper;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import com.tencent.wsbq.sgame.gl.wx.R;

/**
 * 权限弹窗：说明缺少的权限，确定按钮打开本应用的设置界面。
 */
public class PermissionDialog {

    /**
     * Setters return the builder for chaining. create can be called more than once, and each call
     * builds a new dialog from the current fields.
     */
    public static class Builder {

        private final Activity activity;
        private CharSequence title;
        private CharSequence message;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener negativeListener;
        private CharSequence positiveText;
        private DialogInterface.OnClickListener positiveListener;

        public Builder(Activity activity) {
            this.activity = activity;
            // Defaults are read here, so a dialog built with no setters still has a title, a
            // message and both buttons.
            title = activity.getText(R.string.permission_dialog_title);
            message = activity.getText(R.string.permission_dialog_message);
            negativeText = activity.getText(R.string.dialog_cancel);
            positiveText = activity.getText(R.string.permission_dialog_settings);
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int messageId) {
            return setMessage(activity.getText(messageId));
        }

        /**
         * With a null listener, the button just dismisses the dialog.
         */
        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        /**
         * @param requestCode 打开设置界面用的请求码，回来时交给这个请求码的 onSettingsResult
         */
        public AlertDialog create(final int requestCode) {
            // A custom positive listener replaces the settings launch completely, so the request
            // code is not marked and this dialog never leads to onSettingsResult.
            DialogInterface.OnClickListener openSettings = positiveListener;
            if (openSettings == null) {
                openSettings = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The mark is set before launching, so it is already there when
                        // onActivityResult comes back. Because requestCode is also the activity
                        // request code, it must not clash with other startActivityForResult codes
                        // in that activity.
                        PermissionHelper.markSettingsRequest(requestCode);
                        activity.startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                .setData(Uri.fromParts("package", activity.getPackageName(), null)), requestCode);
                    }
                };
            }
            return new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setNegativeButton(negativeText, negativeListener)
                    .setPositiveButton(positiveText, openSettings)
                    .create();
        }
    }
}
