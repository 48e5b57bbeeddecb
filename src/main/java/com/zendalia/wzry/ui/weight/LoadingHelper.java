package com.zendalia.wzry.ui.weight;

import android.view.View;
import android.widget.TextView;

import com.tencent.wsbq.sgame.gl.wx.R;
import com.zendalia.wzry.MyApplication;

/**
 * Load-more footer of a list: getView() goes to the adapter's addFooterView, showLoading() shows
 * the spinner row and hideLoading() hides it (the footer then takes no height).
 */
public class LoadingHelper {

    private final View view;
    protected final View row;
    protected final View progress;
    protected final TextView text;

    public LoadingHelper() {
        view = View.inflate(MyApplication.getMyContext(), R.layout.load_more_footer, null);
        row = view.findViewById(R.id.load_more_row);
        progress = view.findViewById(R.id.load_more_progress);
        text = view.findViewById(R.id.load_more_text);
    }

    public View getView() {
        return view;
    }

    public void showLoading() {
        row.setVisibility(View.VISIBLE);
        progress.setVisibility(View.VISIBLE);
        text.setText(R.string.load_more_loading);
    }

    public void hideLoading() {
        row.setVisibility(View.GONE);
    }
}
