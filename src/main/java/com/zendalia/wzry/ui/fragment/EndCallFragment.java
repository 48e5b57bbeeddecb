/*
 * Shows every phone number in the device contacts with a checkbox, and keeps WhiteListManager in
 * step with the boxes. Checking a box adds the name and number; unchecking it removes the entry by
 * number. Contacts are read once, synchronously, while the view is built. An empty result (no
 * contacts, a refused permission or a failed query) shows the empty view instead of the list. Each
 * row's tick is read back from WhiteListManager every time the row is bound.
 */
package com.zendalia.wzry.ui.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tencent.wsbq.sgame.gl.wx.R;
import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.databases.WhiteListManager;
import com.zendalia.wzry.framework.fragment.base.BaseFragment;
import com.zendalia.wzry.framework.recycle.BaseRecyclerAdapter;
import com.zendalia.wzry.framework.recycle.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 来电屏蔽白名单：列出通讯录里的号码，勾上的号码游戏中来电不拦截。
 */
public class EndCallFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.end_call_layout;
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        getTitleBar().build().setTitle("来电屏蔽").setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        List<String[]> contacts = readContacts();
        // Returning early leaves the RecyclerView without an adapter, and the empty view takes its
        // place.
        if (contacts.isEmpty()) {
            showEmptyView();
            return;
        }
        RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.rv_end_call);
        recyclerView.setLayoutManager(new LinearLayoutManager(MyApplication.getMyContext()));
        recyclerView.setAdapter(new BaseRecyclerAdapter<String[], BaseViewHolder>(R.layout.end_call_contact_item, contacts) {
            @Override
            protected void convert(BaseViewHolder holder, final String[] contact) {
                ((TextView) holder.getView(R.id.tv_contact_name)).setText(contact[0]);
                ((TextView) holder.getView(R.id.tv_contact_number)).setText(contact[1]);
                final CheckBox checkBox = holder.getView(R.id.cb_contact_white);
                checkBox.setOnClickListener(null);
                // The tick comes from WhiteListManager by number on every bind, so a recycled row
                // never keeps the previous contact's state.
                checkBox.setChecked(WhiteListManager.getInstance().contains(contact[1]));
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A CompoundButton toggles before its click listener runs, so isChecked is
                        // already the state the user just chose.
                        if (checkBox.isChecked()) {
                            // The white list is keyed by number: adding stores the name as well,
                            // while removing needs only the number. A contact with several numbers
                            // appears as several rows, each toggled on its own.
                            WhiteListManager.getInstance().add(contact[0], contact[1]);
                        } else {
                            WhiteListManager.getInstance().remove(contact[1]);
                        }
                    }
                });
            }
        });
    }

    /**
     * 通讯录里的 {姓名, 号码}。
     */
    private List<String[]> readContacts() {
        List<String[]> contacts = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Only the display name and the number are fetched, so column 0 is the name and column
            // 1 the number. There is no selection or sort order, so rows come in the provider's
            // default order.
            cursor = MyApplication.getMyContext().getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
            // query may return null, and this check turns that into an empty list.
            while (cursor != null && cursor.moveToNext()) {
                contacts.add(new String[]{cursor.getString(0), cursor.getString(1)});
            }
        } catch (Exception e) {
            // Any failure, such as a missing contacts permission, is logged, and the rows read so
            // far are still returned.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                // Closing in finally releases the cursor on both the normal path and the failing
                // path.
                cursor.close();
            }
        }
        return contacts;
    }
}
