/*
 * Builds a bottom-anchored dialog in code: a vertical column of white 48dp buttons, one per item,
 * then a cancel button set apart by a margin. Builder collects the texts, the outside-touch flag
 * and the listener. show assembles and displays the dialog and returns an ActionSheet that only
 * wraps it for dismiss and isShowing. Every close, whether by item, cancel, outside touch or back,
 * goes through the dialog's dismiss listener to onDismiss.
 */
package com.zendalia.wzry.picture.actionsheet;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 底部弹出的选项列表：若干选项在上，取消按钮在下。点选项或取消都会关闭。
 */
public class ActionSheet {

    public interface ActionSheetListener {

        /**
         * @param index 选项的序号，从0开始；取消按钮不回调
         */
        void onItemClick(ActionSheet actionSheet, int index);

        /**
         * Called for every close, including the one that follows an item click.
         */
        void onDismiss();
    }

    private final Dialog dialog;

    private ActionSheet(Dialog dialog) {
        this.dialog = dialog;
    }

    public static Builder create(Activity activity) {
        return new Builder(activity);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public static class Builder {

        private final Activity activity;
        private String cancelText = "取消";
        /**
         * An empty array by default, so a sheet with only the cancel button still shows.
         */
        private String[] items = new String[0];
        private boolean cancelableOnTouchOutside = true;
        private ActionSheetListener listener;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setItems(String... items) {
            this.items = items;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            this.cancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * 没有可用的Activity（为空或正在结束）时不显示，返回null
         */
        public ActionSheet show() {
            // Callers must handle null, since no dialog is made for a missing or finishing
            // Activity.
            if (activity == null || activity.isFinishing()) {
                return null;
            }
            Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Created before the buttons so their click listeners can capture it.
            final ActionSheet sheet = new ActionSheet(dialog);

            LinearLayout root = new LinearLayout(activity);
            root.setOrientation(LinearLayout.VERTICAL);
            int padding = dp(8);
            root.setPadding(padding, padding, padding, padding);
            for (int i = 0; i < items.length; i++) {
                // A final copy of i, so each listener reports the position of its own button.
                final int index = i;
                TextView item = createButton(items[i], Color.parseColor("#1b83ee"));
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sheet.dismiss();
                        // The listener is read from the builder at click time, not captured when
                        // show runs.
                        if (listener != null) {
                            listener.onItemClick(sheet, index);
                        }
                    }
                });
                root.addView(item);
            }
            TextView cancel = createButton(cancelText, Color.parseColor("#e64340"));
            ((LinearLayout.LayoutParams) cancel.getLayoutParams()).topMargin = padding;
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sheet.dismiss();
                }
            });
            root.addView(cancel);

            dialog.setContentView(root);
            dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    if (listener != null) {
                        listener.onDismiss();
                    }
                }
            });
            Window window = dialog.getWindow();
            if (window != null) {
                // Bottom gravity, a transparent background and full width make the white buttons
                // sit along the screen's lower edge.
                window.setGravity(Gravity.BOTTOM);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            dialog.show();
            return sheet;
        }

        private TextView createButton(String text, int textColor) {
            TextView button = new TextView(activity);
            button.setText(text);
            button.setTextSize(16);
            button.setTextColor(textColor);
            button.setGravity(Gravity.CENTER);
            button.setBackgroundColor(Color.WHITE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, dp(48));
            // Leaves a one-pixel gap below each button, through which the transparent background
            // shows.
            params.bottomMargin = 1;
            button.setLayoutParams(params);
            return button;
        }

        private int dp(int value) {
            // Rounds to the nearest pixel: at density 2.75, dp(48) is 48 × 2.75 + 0.5 = 132.5,
            // cast to 132, and dp(8) is 22.5, cast to 22.
            return (int) (value * activity.getResources().getDisplayMetrics().density + 0.5f);
        }
    }
}
