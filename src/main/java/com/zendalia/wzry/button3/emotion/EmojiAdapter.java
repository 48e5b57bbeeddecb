/*
 * Grid adapter over emoji names of one emoji type. Each cell shows the drawable that EmojiManager
 * maps to that name. A name with no mapping leaves the cell's image as it was.
 */
package com.zendalia.wzry.button3.emotion;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.tencent.wsbq.sgame.gl.wx.R;

import java.util.List;

public class EmojiAdapter  extends ArrayAdapter<String> {
    private int emojiType = 0;
    /**
     * The resource id is only passed to ArrayAdapter; getView inflates its own row layout.
     */
    public EmojiAdapter(int emojiType, Context context, int textViewResourceId, List<String> objects) {
        super(context, textViewResourceId, objects);
        this.emojiType = emojiType;
    }
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Recycled cells are reused, so only the image is reset below.
        if (view == null) {
            view = View.inflate(getContext(), R.layout.item_row_emoji_edit,null);
        }
        ImageView emojiView = (ImageView) view.findViewById(R.id.iv_emoji);


        String filename = getItem(position);
        Integer resId = EmojiManager.getEmojiMap(emojiType).get(filename);
        // When the name is not in the map, a recycled cell keeps the image it showed for an
        // earlier position.
        if(resId != null) {
            Drawable drawable = getContext().getResources().getDrawable(resId);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth()/2, drawable.getIntrinsicHeight()/2);
            emojiView.setImageResource(resId);
        }
        return view;
    }
}
