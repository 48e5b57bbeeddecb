/*
 * Shows an in-page overlay offering the 玩么 app. show inflates the layout into the parent
 * ViewGroup, hashes any previously downloaded APK in the background and requests download info;
 * success reveals the QR code and stores the download URL and the remote hash. Tapping download
 * installs the local APK when its hash matches the remote one, or else starts a new download
 * through HjAppDownload, then removes the overlay. The object handles the overlay's taps as a
 * ThrottledClickListener, and a long press on the save area stores the QR bitmap.
 */
package com.zendalia.wzry.button3.chatreal;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zendalia.albumlibrary.task.BitmapSaveTask;
import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.content.TaskExecutor;
import com.zendalia.wzry.content.updata.HjAppDownload;
import com.zendalia.wzry.framework.ActivityStack;
import com.zendalia.wzry.framework.base.utils.FileHashUtils;
import com.zendalia.wzry.framework.net.HttpRequest;
import com.zendalia.wzry.framework.net.RequestCallback;
import com.zendalia.wzry.mode.WanmeBean;
import com.zendalia.albumlibrary.listener.ThrottledClickListener;
import com.zendalia.wzry.utils.Analytics;
import com.zendalia.wzry.framework.base.utils.LogUtils;
import com.zendalia.wzry.utils.ToastUtil;
import com.zendalia.wzry.utils.UrlConfig;
import com.tencent.wsbq.sgame.gl.wx.R;

import java.io.File;
import java.io.IOException;

import retrofit2.Call;

/**
 * 下载玩么的弹框
 */
@SuppressWarnings("all")
public class WanmeDownloadDialog extends ThrottledClickListener {

    /**
     * Container the overlay is added to and removed from; dismiss does nothing while it is null.
     */
    private ViewGroup parent;
    /**
     * The attached overlay, or null once dismissed.
     */
    private View dialogView;
    private String downloadUrl;
    private String downloadName = "玩么";
    /**
     * Used in the local APK file name and passed to HjAppDownload as the download id.
     */
    public static final int DOWNLOAD_ID = 999;
    private File apkFile;
    /**
     * Set asynchronously: null until the background hash finishes, and empty when no local APK
     * exists.
     */
    private String localHash;
    private String remoteHash;
    private ImageView       qrImageView;
    /**
     * Set by the first Glide result and cleared in dismiss, so the next showing can set it again.
     */
    private Bitmap          qrBitmap;
    private ProgressBar     loadingBar;
    private RelativeLayout  contentLayout;

    public WanmeDownloadDialog(ViewGroup parent) {
        this.parent = parent;
    }

    public void show() {
        // Runs first, so hashing can proceed while the info request is in flight.
        checkLocalFile();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);

        View view = LayoutInflater.from(ActivityStack.getInstance().peek()).inflate(
                R.layout.dialog_download_wanme, null);
        qrImageView = (ImageView) view.findViewById(R.id.iv_ma);
        LinearLayout saveLayout = (LinearLayout) view.findViewById(R.id.ll_save);
        view.findViewById(R.id.tv_download).setOnClickListener(this);
        view.findViewById(R.id.rl_wanme).setOnClickListener(this);
        loadingBar = (ProgressBar) view.findViewById(R.id.pb_pager_loading);
        contentLayout = (RelativeLayout) view.findViewById(R.id.rl_real_content);
        view.setOnClickListener(this);
        // A previous overlay is removed before the new one is added, so repeated show calls leave
        // only one attached.
        if (dialogView != null) {
            dismiss();
        }
        loadDownloadInfo();

        // Content stays invisible behind a spinner until download info arrives.
        loadingBar.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.INVISIBLE);

        parent.addView(view, params);
        dialogView = view;
        saveLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The save only runs after the QR image has loaded; true is returned in every
                // case, so the long press is always consumed.
                if(qrBitmap != null) {
                    BitmapSaveTask bitmapSaveTask = new BitmapSaveTask(ActivityStack.getInstance().peek());
                    bitmapSaveTask.execute(qrBitmap);
                }
                return true;
            }
        });
    }

    private void checkLocalFile() {
        // Fixed path under external storage, built from downloadName and DOWNLOAD_ID.
        apkFile = new File(Environment.getExternalStorageDirectory(), "appdata/wanka/download/"+downloadName + "_"+DOWNLOAD_ID+".apk");
        if (apkFile.exists()) {
            // Hashing runs on TaskExecutor, so localHash may still be null when download is
            // tapped, and an IO failure leaves it null.
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        localHash = FileHashUtils.getFileHash(apkFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            localHash = "";
        }
    }

    private void loadDownloadInfo() {
        new HttpRequest<WanmeBean>(UrlConfig.gameHelperHost)
                .url(UrlConfig.downloadInfoPath)
                .responseType(WanmeBean.class)
                .execute(new RequestCallback<WanmeBean>() {
                    @Override
                    public void onSuccess(Call<String> call, WanmeBean wanmeBean) {
                        // A response without info keeps the spinner showing and leaves downloadUrl
                        // unset, so download taps do nothing.
                        if(wanmeBean.info != null) {
                            loadQrCode(wanmeBean.info.download_img);
                            downloadUrl = wanmeBean.info.download_url;
                            remoteHash = wanmeBean.info.hash;
                            loadingBar.setVisibility(View.INVISIBLE);
                            contentLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        // A failed request removes the overlay and shows a toast.
                        dismiss();
                        ToastUtil.showLongToast("请求失败");
                    }
                });
    }

    @Override
    protected void onThrottledClick(View v) {
        // 根据id处理点击事件
        int id = v.getId();
        // rl_content closes the overlay, and tv_download acts only once a URL has arrived; taps on
        // any other registered view, such as rl_wanme, are consumed with no action.
        switch (id) {
            case R.id.rl_content:
                dismiss();
                break;

            case R.id.tv_download:
                if (!TextUtils.isEmpty(downloadUrl)) {
                    startDownload(downloadUrl);
                    dismiss();
                }
                break;
        }
    }

    private void dismiss() {
        // Calling this again after dismissal does nothing.
        if (parent != null && dialogView != null) {
            parent.removeView(dialogView);
            dialogView = null;
            qrBitmap = null;
        }
    }


    private void startDownload(final String url) {
        // 本地已有相同的安装包则直接安装
        if(TextUtils.equals(remoteHash, localHash) && apkFile.exists()) {
            Analytics.installApk(apkFile, MyApplication.getMyContext());
            return;
        }
        HjAppDownload.getHjAppDownload(MyApplication.getMyContext()).downNewFile(url, DOWNLOAD_ID, downloadName, new HjAppDownload.UpdateListener() {
            @Override
            public void upProgress(int progress) {
                // Progress is only logged.
                LogUtils.debug("devlog", progress + "");
            }

            @Override
            public void upSuccess(File filePath) {
                LogUtils.debug("devlog", "下载完成");
                // The finished file goes straight to the installer.
                Analytics.installApk(filePath, MyApplication.getMyContext());
            }
        });
    }

    private void loadQrCode(String url) {
        // Loads with the application context and caches the source data on disk.
        Glide.with(MyApplication.getMyContext())
                .load(url)
                .asBitmap()
                .placeholder(R.drawable.default_icon_0)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(new SimpleTarget() {
                    @Override
                    public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                        onBitmapReady((Bitmap) resource, glideAnimation);
                    }

                    public void onBitmapReady(Bitmap resource, GlideAnimation<? super Bitmap>
                            glideAnimation) {
                        // Only the first bitmap since the last dismiss is kept and shown; the
                        // image view is skipped if it has not been bound.
                        if (qrBitmap == null) {
                            qrBitmap = resource;
                            if (qrImageView != null) qrImageView.setImageBitmap(qrBitmap);
                        }
                    }
                });
    }
}
