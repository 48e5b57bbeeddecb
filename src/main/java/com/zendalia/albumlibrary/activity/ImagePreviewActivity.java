/*
 * A full-screen pager over a folder's photos where the selection can be changed, started for a
 * result by the album grid. It reads a PhotoData holding all photos and the current selection from
 * FileUtils.ALL_LIST. The title shows "n/total", and the "完成" button shows the selected count.
 * Pages call isSelectPhoto before a toggle and onChangeData after it, and these keep the selected
 * list in pick order.
 */
package com.zendalia.albumlibrary.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import com.zendalia.albumlibrary.AlbumRes.IdRes;
import com.zendalia.albumlibrary.AlbumRes.LayoutRes;
import com.zendalia.albumlibrary.adapter.PreviewPagerAdapter;
import com.zendalia.albumlibrary.bean.PhotoBean;
import com.zendalia.albumlibrary.bean.PhotoData;
import com.zendalia.albumlibrary.ui.FileUtils;
import com.zendalia.albumlibrary.ui.TitleBar;

import java.util.ArrayList;

/**
 * 相册图片预览：左右滑动查看，可选中或取消，选择结果返回相册网格。
 * "完成" returns FileUtils.RESULT_SELECT and back returns FileUtils.RESULT_CANCEL, both with the
 * selection in pick order under FileUtils.SELECT_LIST.
 */
public class ImagePreviewActivity extends Activity {

    /**
     * Intent extra naming the page to open first; it defaults to 0.
     */
    public static final String POSITION = "position";

    private ArrayList<PhotoBean> photos;
    /**
     * Edited in place and sent back as the result. Picks are appended, so the list stays in pick
     * order.
     */
    private ArrayList<PhotoBean> selected;
    private int maxCount;
    private TitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.library_activity_preview);
        PhotoData data = getIntent().getParcelableExtra(FileUtils.ALL_LIST);
        photos = data.photos;
        selected = data.selected;
        maxCount = FolderActivity.getMaxCount();
        int position = getIntent().getIntExtra(POSITION, 0);

        titleBar = new TitleBar(this, findViewById(android.R.id.content))
                .setCancelText("完成")
                .setCancelCount(selected.size())
                .setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishWithResult(FileUtils.RESULT_SELECT);
                    }
                });
        // The listener is added only after setCurrentItem, so it does not fire for the opening
        // page and the title is set here instead. For example, position 4 of 20 shows "5/20".
        showIndex(position);

        ViewPager pager = findViewById(IdRes.preview_pager);
        pager.setAdapter(new PreviewPagerAdapter(this, photos));
        pager.setCurrentItem(position);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
    }

    private void showIndex(int position) {
        // position is zero-based, so page 0 of 12 reads "1/12".
        titleBar.setTitle((position + 1) + "/" + photos.size());
    }

    /**
     * 取消选中总是允许；选中时不能超过最多张数
     *
     * @param isSelected 点击前是否已选中
     */
    public boolean isSelectPhoto(boolean isSelected) {
        // With maxCount 9 and 9 already selected, a new selection is refused with a toast, while a
        // deselect still passes.
        if (!isSelected && selected.size() >= maxCount) {
            Toast.makeText(this, "最多选择" + maxCount + "张图片！", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * @param isSelected 点击前是否已选中
     */
    public void onChangeData(boolean isSelected, PhotoBean photo) {
        if (isSelected) {
            // Entries are matched by path, not by identity, and every matching entry is removed.
            // Walking backwards keeps remove(i) from skipping the next element.
            for (int i = selected.size() - 1; i >= 0; i--) {
                if (selected.get(i).path.equals(photo.path)) {
                    selected.remove(i);
                }
            }
        } else {
            selected.add(photo);
        }
        titleBar.setCancelCount(selected.size());
    }

    @Override
    public void onBackPressed() {
        finishWithResult(FileUtils.RESULT_CANCEL);
    }

    private void finishWithResult(int resultCode) {
        Intent data = new Intent();
        // The selection is returned for both "完成" and back, so the grid can take over edits either
        // way.
        data.putParcelableArrayListExtra(FileUtils.SELECT_LIST, selected);
        setResult(resultCode, data);
        finish();
    }
}
