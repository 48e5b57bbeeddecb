/*
 * Shows the device's images in a grid, grouped by folder with an "all images" entry first, and
 * lets the user select up to the maximum count. The selection, or a single cropped image, is
 * handed to AlbumManager's callback. The loader delivers photos and folders to requestSuccess,
 * showFolder installs a fresh PhotoGridAdapter for each folder, and the adapter reports selection
 * counts back through onChanged to the bottom bar. Results from the preview screen replace the
 * grid's selection, and a crop started from here returns through onActivityResult with the path
 * saved in cropPath.
 */
package com.zendalia.albumlibrary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.zendalia.albumlibrary.AlbumRes.IdRes;
import com.zendalia.albumlibrary.AlbumRes.LayoutRes;
import com.zendalia.albumlibrary.adapter.FolderAdapter;
import com.zendalia.albumlibrary.adapter.PhotoGridAdapter;
import com.zendalia.albumlibrary.bean.AlbumConfig;
import com.zendalia.albumlibrary.bean.FolderInfo;
import com.zendalia.albumlibrary.bean.PhotoBean;
import com.zendalia.albumlibrary.listener.ChangeListener;
import com.zendalia.albumlibrary.listener.ResultCallback;
import com.zendalia.albumlibrary.manager.AlbumManager;
import com.zendalia.albumlibrary.task.PhotoLoaderCallbacks;
import com.zendalia.albumlibrary.ui.BottomBar;
import com.zendalia.albumlibrary.ui.FileUtils;
import com.zendalia.albumlibrary.ui.TitleBar;

import java.util.ArrayList;

/**
 * 相册：读取设备图片，按文件夹列出，网格中选择，完成后交给AlbumManager的回调
 */
public class FolderActivity extends FragmentActivity implements ResultCallback, ChangeListener {

    /**
     * From the IS_CORP extra. When true, complete crops only the first selected photo instead of
     * returning the whole list.
     */
    private boolean isCorp;
    private int maxCount;
    /**
     * Path returned by CameraActivity.startCrop, reported when REQUEST_CROP comes back OK.
     */
    private String cropPath;
    /**
     * The very list handed to folderAdapter. requestSuccess clears and refills it in place, so the
     * adapter sees the change after notifyDataSetChanged.
     */
    private ArrayList<FolderInfo> folders = new ArrayList<>();
    /**
     * Photo list of the folder currently shown. showSelection matches preview results against it
     * by path.
     */
    private ArrayList<PhotoBean> photos;
    private PhotoGridAdapter gridAdapter;
    private FolderAdapter folderAdapter;
    private GridView gridView;
    private ListView folderList;
    private TitleBar titleBar;
    private BottomBar bottomBar;

    /**
     * 最多选择张数：AlbumConfig.maxSelectCount，未设置时与PhotoGridAdapter一样为9
     */
    static int getMaxCount() {
        AlbumConfig config = AlbumManager.getConfig();
        // A missing config or a count of 0 or less gives 9, while maxSelectCount 3 gives 3.
        // ImagePreviewActivity calls this too, so both screens share one limit.
        return config != null && config.maxSelectCount > 0 ? config.maxSelectCount : 9;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.library_activity_folder);
        isCorp = getIntent().getBooleanExtra(FileUtils.IS_CORP, false);
        maxCount = getMaxCount();
        View root = findViewById(android.R.id.content);

        titleBar = new TitleBar(this, root)
                .setTitle("全部图片")
                .setCancelText("取消")
                .setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        // 点击标题栏展开或收起文件夹列表
        titleBar.setTitleBarClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                folderList.setVisibility(folderList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });

        bottomBar = new BottomBar(this, root).hidePreview();
        bottomBar.setCompleteClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                complete();
            }
        });
        // Nothing is selected yet, so the complete button starts at a count of 0.
        bottomBar.updateCompleteButton(0);

        gridView = findViewById(IdRes.folder_grid);
        folderList = findViewById(IdRes.folder_list);
        folderAdapter = new FolderAdapter(this, folders);
        folderList.setAdapter(folderAdapter);
        folderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showFolder(folders.get(position));
            }
        });

        // With id 0, initLoader reuses a loader that already exists under that id instead of
        // starting another query. The results arrive in requestSuccess.
        getSupportLoaderManager().initLoader(0, null, new PhotoLoaderCallbacks(this, this));
    }

    @Override
    public void requestSuccess(ArrayList<PhotoBean> photoList, ArrayList<FolderInfo> folderInfoList) {
        // Cleared first, so a repeated delivery does not add the folders twice. When there are no
        // photos, the folder list stays empty and no grid adapter is set.
        folders.clear();
        if (!photoList.isEmpty()) {
            FolderInfo all = new FolderInfo();
            all.name = "全部图片";
            // The "all" entry is made here, not by the loader. It has an empty path, the whole
            // photo list, and the first photo as its cover. For example, 120 photos in 5 folders
            // give 6 list entries, with this one first.
            all.path = "";
            all.coverPhoto = photoList.get(0);
            all.photoList = photoList;
            folders.add(all);
            folders.addAll(folderInfoList);
            showFolder(all);
        }
        folderAdapter.notifyDataSetChanged();
    }

    /**
     * 网格换成该文件夹的图片，之前的选择清空
     */
    private void showFolder(FolderInfo folder) {
        // There is no adapter yet on the first call, hence the null check.
        if (gridAdapter != null) {
            gridAdapter.clearSelection();
        }
        photos = folder.photoList;
        gridAdapter = new PhotoGridAdapter(this, photos);
        gridAdapter.setMaxCount(maxCount);
        gridAdapter.setCorp(isCorp);
        gridAdapter.setTitleName(folder.name);
        gridAdapter.setListener(this);
        gridView.setAdapter(gridAdapter);
        titleBar.setTitle(folder.name);
        // The count goes back to 0 to match the new, empty selection, and the folder list closes
        // after a pick.
        bottomBar.updateCompleteButton(0);
        folderList.setVisibility(View.GONE);
    }

    @Override
    public void onChanged(int count) {
        bottomBar.updateCompleteButton(count);
    }

    /**
     * 裁剪时只裁第一张，裁剪结果以onPathChosen返回；否则以onPhotosChosen返回所选图片
     */
    private void complete() {
        // With nothing selected, the complete button does nothing and the screen stays open.
        ArrayList<PhotoBean> chosen = gridAdapter.getSelectedPhotos();
        if (chosen.isEmpty()) {
            return;
        }
        if (isCorp) {
            // The activity stays open here; the crop result comes back in onActivityResult as
            // REQUEST_CROP.
            cropPath = CameraActivity.startCrop(this, chosen.get(0).path);
            return;
        }
        AlbumManager.AlbumCallback callback = AlbumManager.getCallback();
        if (callback != null) {
            callback.onPhotosChosen(chosen);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The preview's selection is applied for any result code that carries data, so changes
        // made there survive a back press. Only RESULT_SELECT goes on to complete, which then
        // reads the selection just rebuilt.
        if (requestCode == FileUtils.REQUEST_PREVIEW && data != null) {
            showSelection(data.<PhotoBean>getParcelableArrayListExtra(FileUtils.SELECT_LIST));
            if (resultCode == FileUtils.RESULT_SELECT) {
                complete();
            }
        } else if (requestCode == FileUtils.REQUEST_CROP && resultCode == RESULT_OK) {
            AlbumManager.AlbumCallback callback = AlbumManager.getCallback();
            if (callback != null) {
                callback.onPathChosen(cropPath);
            }
            finish();
        }
    }

    /**
     * 预览返回的选择（按选择顺序）替换网格中的选择
     */
    private void showSelection(ArrayList<PhotoBean> chosen) {
        // The selection is rebuilt from scratch. The outer loop follows the preview's order, so
        // addSelected receives photos in pick order, and the inner loop finds each one's grid
        // index by path. For example, chosen [C, A] against grid [A, B, C] adds index 2, then
        // index 0, for a count of 2.
        gridAdapter.clearSelection();
        int count = 0;
        for (PhotoBean bean : chosen) {
            for (int i = 0; i < photos.size(); i++) {
                if (photos.get(i).path.equals(bean.path)) {
                    photos.get(i).selected = true;
                    gridAdapter.addSelected(i, photos.get(i));
                    count++;
                }
            }
        }
        gridAdapter.setSelectedCount(count);
        // The grid is marked full once the count reaches the limit, for example 9 of 9.
        gridAdapter.setFull(count >= maxCount);
        gridAdapter.notifyDataSetChanged();
        bottomBar.updateCompleteButton(count);
    }
}
