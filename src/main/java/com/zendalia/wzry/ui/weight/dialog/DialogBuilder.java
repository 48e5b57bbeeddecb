/*
 * Builds a confirm dialog from layout dialog_builder, with a title, content text, a cancel button
 * and a confirm button, through chained setters that each return the same builder. create hands
 * out one builder per Activity. The builder is kept in a static field and rebuilt only when a
 * different Activity asks. A null or finishing Activity gets null, so callers must check the
 * result before chaining. Cancel always dismisses, while confirm runs the listener set with
 * setConfirmListener, or dismisses when there is none. show and dismiss act on the one Dialog the
 * builder owns.
 */
package com.zendalia.wzry.ui.weight.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.tencent.wsbq.sgame.gl.wx.R;

/**
 * 提示弹窗：标题、内容、取消和确定按钮。
 */
public class DialogBuilder {

    /** 一个Activity上只用一个弹窗，再次create拿到的是同一个，可先用isShowing判断。 */
    private static DialogBuilder current;

    private final Activity activity;
    private final Dialog dialog;
    private final TextView titleView;
    private final TextView contentView;
    private final TextView cancelView;
    private final View dividerView;
    private final TextView confirmView;
    private View.OnClickListener confirmListener;

    public static DialogBuilder create(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        // The same Activity gets back the builder it had before, still holding the text, colours,
        // listener and hidden views left by earlier calls, since no setter restores the others.
        if (current == null || current.activity != activity) {
            current = new DialogBuilder(activity);
        }
        return current;
    }

    private DialogBuilder(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(activity);
        // The window title is turned off before setContentView, which is the point up to which the
        // platform accepts window features; the layout carries its own title view.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_builder);
        titleView = dialog.findViewById(R.id.tv_dialog_title);
        contentView = dialog.findViewById(R.id.tv_dialog_content);
        cancelView = dialog.findViewById(R.id.tv_dialog_cancel);
        dividerView = dialog.findViewById(R.id.v_dialog_divider);
        confirmView = dialog.findViewById(R.id.tv_dialog_confirm);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener set, the dialog stays open after confirm, so the listener has to
                // call dismiss itself.
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public DialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
        return this;
    }

    public DialogBuilder setTitleText(String title) {
        titleView.setText(title);
        return this;
    }

    public DialogBuilder setContent(String content) {
        contentView.setText(content);
        return this;
    }

    /**
     * @param color 如 "#000000"
     */
    public DialogBuilder setContentColor(String color) {
        // Color.parseColor throws IllegalArgumentException for text it cannot read, so the string
        // must be a valid colour.
        contentView.setTextColor(Color.parseColor(color));
        return this;
    }

    public DialogBuilder setConfirmText(String text) {
        confirmView.setText(text);
        return this;
    }

    public DialogBuilder setConfirmColor(int colorRes) {
        // Takes a colour resource id, not a colour value.
        confirmView.setTextColor(ContextCompat.getColor(activity, colorRes));
        return this;
    }

    /** 去掉按钮间的分隔线，只剩一个按钮时用 */
    public DialogBuilder singleButton() {
        dividerView.setVisibility(View.GONE);
        return this;
    }

    /** 去掉取消按钮 */
    public DialogBuilder withoutCancel() {
        cancelView.setVisibility(View.GONE);
        return this;
    }

    public DialogBuilder setConfirmListener(View.OnClickListener listener) {
        confirmListener = listener;
        return this;
    }

    public DialogBuilder setCancelableFlag(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
