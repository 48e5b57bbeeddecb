/*
 * Runs a one-shot update check. checkAutoUpdate sends the request; onChecked records the
 * compulsory flag and moves to the main thread; showDialog shows the offer on the top activity;
 * and confirming calls download, which hands off to HjAppDownload and installs the finished APK.
 * No state is kept between checks apart from the flag stored in SpUtil.
 */
package com.zendalia.wzry.content.updata;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.framework.ActivityStack;
import com.zendalia.wzry.framework.AppLogger;
import com.zendalia.wzry.framework.net.HttpRequest;
import com.zendalia.wzry.framework.net.RequestCallback;
import com.zendalia.wzry.ui.weight.dialog.DialogBuilder;
import com.zendalia.wzry.utils.Analytics;
import com.zendalia.wzry.utils.PrefKeys;
import com.zendalia.wzry.utils.SpUtil;
import com.zendalia.wzry.utils.UrlConfig;

import java.io.File;

import retrofit2.Call;

/**
 * Asks the update endpoint (UrlConfig.checkUpdateUrl, with the common device and version
 * parameters) whether a newer version exists. If so it stores whether the update is compulsory
 * (PrefKeys.compelUpdateKey) and offers it in a dialog; "立即更新" downloads the APK through
 * HjAppDownload and opens the installer. A compulsory update can't be dismissed.
 */
public class HjAppUpdateChecker {

    /**
     * The endpoint's answer: {"info": {...}}.
     */
    public static class UpdateBean {
        public UpdateInfo info;
    }

    public static class UpdateInfo {
        /**
         * Only 1 means that an update exists. is_compel works the same way: only 1 makes the
         * update compulsory.
         */
        public int is_update;
        public int is_compel;
        public int version_code;
        public String version_name;
        public String content;
        public String download_url;
    }

    private static HjAppUpdateChecker instance;

    public static synchronized HjAppUpdateChecker getInstance() {
        if (instance == null) {
            instance = new HjAppUpdateChecker();
        }
        return instance;
    }

    public void checkAutoUpdate() {
        try {
            new HttpRequest<UpdateBean>(UrlConfig.gameHelperHost)
                    .url(UrlConfig.checkUpdateUrl)
                    .responseType(UpdateBean.class)
                    .execute(new RequestCallback<UpdateBean>() {
                        @Override
                        public void onSuccess(Call<String> call, UpdateBean result) {
                            // A reply with no body, or with no info, is treated as "no update",
                            // which clears the stored flag.
                            onChecked(result == null ? null : result.info);
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                            // The failure may arrive without a Throwable, so its message is read
                            // only when one is present.
                            AppLogger.log("update check failed: " + (t == null ? "" : t.getMessage()));
                        }
                    });
        } catch (RuntimeException e) {
            AppLogger.log("update check failed: " + e.getMessage());
        }
    }

    private void onChecked(final UpdateInfo info) {
        if (info == null || info.is_update != 1 || TextUtils.isEmpty(info.download_url)) {
            // The flag is cleared whenever no usable update is offered. Without this, a compulsory
            // flag stored by an earlier check would stay set after the update was installed.
            SpUtil.setInt(PrefKeys.compelUpdateKey, 0);
            return;
        }
        // The flag is stored before the dialog appears, so the flag is set even when no dialog can
        // be shown.
        SpUtil.setInt(PrefKeys.compelUpdateKey, info.is_compel == 1 ? 1 : 0);
        // The dialog is built and shown on the main thread, whichever thread the network callback
        // ran on.
        Analytics.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showDialog(info);
            }
        });
    }

    private void showDialog(final UpdateInfo info) {
        Activity top = ActivityStack.getInstance().peek();
        final DialogBuilder dialog = DialogBuilder.create(top);
        // No dialog is shown when there is no top activity to host it, or when the builder is
        // already showing one.
        if (dialog == null || dialog.isShowing()) {
            return;
        }
        boolean compel = info.is_compel == 1;
        dialog.setTitleText("发现新版本" + (info.version_name == null ? "" : " " + info.version_name))
                .setContent(info.content == null ? "" : info.content)
                .setConfirmText("立即更新")
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A compulsory dialog stays open while the download runs, so the user
                        // cannot go back into the app.
                        if (info.is_compel != 1) {
                            dialog.dismiss();
                        }
                        download(info);
                    }
                });
        if (compel) {
            // A compulsory update gets a single confirm button, no cancel button, and cannot be
            // dismissed with back or by touching outside the dialog.
            dialog.singleButton().withoutCancel().setCancelableFlag(false);
        }
        dialog.show();
    }

    private void download(UpdateInfo info) {
        // The version code serves as the file id, so version 12 downloads to wzry_12.apk.
        HjAppDownload.getHjAppDownload(MyApplication.getMyContext()).downNewFile(info.download_url,
                info.version_code, "wzry", new HjAppDownload.UpdateListener() {
                    @Override
                    public void upProgress(int progress) {
                    }

                    @Override
                    public void upSuccess(File file) {
                        // The installer is opened only after the whole file has arrived. Download
                        // progress is ignored.
                        Analytics.installApk(file, MyApplication.getMyContext());
                    }
                });
    }
}
