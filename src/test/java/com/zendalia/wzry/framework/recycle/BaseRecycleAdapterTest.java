package com.zendalia.wzry.framework.recycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.TwoLineListItem;

import com.zendalia.wzry.framework.recycle.listener.OnRecyclerViewScrollListener;
import com.zendalia.wzry.framework.recycle.listener.RecyclerItemClickListener;
import com.zendalia.wzry.mode.BaseMode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseRecycleAdapterTest {

    static class Row extends BaseMode {
        final int type;
        final String text;

        Row(int type, String text) {
            this.type = type;
            this.text = text;
        }

        @Override
        public int getItemType() {
            return type;
        }
    }

    static class RowAdapter extends BaseRecycleAdapter<Row, BaseViewHolder> {
        RowAdapter(List<Row> data) {
            super(data);
            addItemType(1, android.R.layout.simple_list_item_1);
            addItemType(2, android.R.layout.simple_list_item_2);
        }

        @Override
        protected void convert(BaseViewHolder holder, Row item) {
            TextView text = holder.getView(android.R.id.text1);
            text.setText(item.text);
        }
    }

    private RecyclerView list;
    private OnRecyclerViewScrollListener scrollListener;
    private final List<Integer> loads = new ArrayList<>();
    private final List<Integer> clicks = new ArrayList<>();

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        List<Row> rows = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            rows.add(new Row(i % 2 + 1, "row" + i));
        }
        RowAdapter adapter = new RowAdapter(rows);
        adapter.addHeaderView(new TextView(context));
        adapter.addFooterView(new TextView(context));
        list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        scrollListener = new OnRecyclerViewScrollListener() {
            @Override
            public void onLoadMore() {
                loads.add(1);
            }
        };
        list.addOnScrollListener(scrollListener);
        list.addOnItemTouchListener(new RecyclerItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
                clicks.add(position);
            }
        });
        layout();
    }

    private void layout() {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    private void tap(View child) {
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void bindsRowsOfTwoTypesAndLoadsMoreAtTheEnd() {
        View first = list.findViewHolderForAdapterPosition(1).itemView;
        View second = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("row0", ((TextView) first.findViewById(android.R.id.text1)).getText().toString());
        assertTrue(second instanceof TwoLineListItem);
        assertEquals("row1", ((TextView) second.findViewById(android.R.id.text1)).getText().toString());

        scrollListener.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(0, loads.size());

        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        layout();
        scrollListener.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(1, loads.size());
    }

    @Test
    public void clickReportsDataIndexAndSkipsHeader() {
        tap(list.findViewHolderForAdapterPosition(0).itemView);
        tap(list.findViewHolderForAdapterPosition(3).itemView);
        assertEquals(1, clicks.size());
        assertEquals(2, (int) clicks.get(0));
    }
}
