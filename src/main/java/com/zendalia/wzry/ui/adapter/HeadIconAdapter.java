package com.zendalia.wzry.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.utils.ImageLoader;
import com.tencent.wsbq.sgame.gl.wx.R;

import java.util.ArrayList;

/**
 * 可选头像网格：每格一个头像，选中的一格显示选中框。
 */
public class HeadIconAdapter extends BaseAdapter {
    private ArrayList<String> headIcons;
    private int selectedPosition = -1;

    public HeadIconAdapter(ArrayList<String> headIcons) {
        this.headIcons = headIcons;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return headIcons == null ? 0 : headIcons.size();
    }

    @Override
    public Object getItem(int position) {
        return headIcons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.head_icon_item, parent, false);
        }
        ImageView iconView = convertView.findViewById(R.id.iv_head_icon_item);
        ImageLoader.load(MyApplication.getMyContext(), headIcons.get(position), iconView, R.drawable.user_icon_default);
        convertView.findViewById(R.id.iv_head_icon_item_selected)
                .setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
