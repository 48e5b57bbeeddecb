/*
 * Emoji panel built on BaseEditView. setArguments and setInputProvider must be called before
 * createView. createView takes the target EditText from the provider and reads the emoji type from
 * the "EmoJiType" argument. It then fills the ViewPager with the pages from EmojiPagerBuilder and
 * links the circle indicator to the pager.
 */
package com.zendalia.wzry.button3.emotion;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.tencent.wsbq.sgame.gl.wx.R;

public class EmojiPanelView extends BaseEditView {


    private int emojiType = 0;
    private EditText editText;
    private EditTextProvider inputProvider;

    public EmojiPanelView(Activity activity) {
        super(activity);
    }

    @Override
    public View createView() {
        // Without a provider, editText stays null and the builder's insert and delete do nothing.
        if (inputProvider != null) {
            this.editText = inputProvider.getInputEditText();
        }

        Bundle arguments = getArguments();
        // Arguments must have been set, or this throws a NullPointerException; a missing key
        // yields type 0.
        emojiType = arguments.getInt("EmoJiType");

        ViewPager viewPager = findView(R.id.viewPager);
        CircleIndicatorEdit circleIndicator = findView(R.id.circleIndicator);

        //实例化表情面板
        EmojiPagerBuilder builder = new EmojiPagerBuilder(emojiType,getActivity(), editText);

        //填充数据
        viewPager.setAdapter(new EmojiPagerAdapter(builder.createPages()));
        //绑定指示器
        circleIndicator.setViewPager(viewPager);

        // Returns the view that the base constructor already inflated, now populated.
        return getView();
    }

    @Override
    public void bindData(Context context, Object object) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_emoji_edit;
    }

    public void setInputProvider(EditTextProvider inputProvider) {
        this.inputProvider = inputProvider;
    }
}
