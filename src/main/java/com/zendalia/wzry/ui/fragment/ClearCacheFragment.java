package com.zendalia.wzry.ui.fragment;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tencent.wsbq.sgame.gl.wx.R;
import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.framework.fragment.base.BaseFragment;
import com.zendalia.wzry.intercept.WatchingAccessibilityService;
import com.zendalia.wzry.utils.PrefKeys;
import com.zendalia.wzry.utils.SpUtil;

import java.io.File;
import java.util.List;

/**
 * 优化加速：结束后台应用、清掉本应用的缓存文件。带 start_app=true 打开时清理完就关闭并设置
 * PrefKeys.clearNoKey，发现页回到前台后启动游戏。
 */
public class ClearCacheFragment extends BaseFragment {
    private boolean startApp;
    private TextView resultView;

    @Override
    protected int getLayoutId() {
        return R.layout.clear_cache_layout;
    }

    @Override
    public void setData(Bundle data) {
        startApp = data.getBoolean("start_app", false);
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        getTitleBar().build().setTitle("优化加速").setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        resultView = (TextView) root.findViewById(R.id.tv_clear_cache_result);
        root.findViewById(R.id.btn_clear_cache).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showResult(clear());
            }
        });
        if (startApp) {
            clear();
            SpUtil.setBoolean(PrefKeys.clearNoKey, true);
            getActivity().finish();
        }
    }

    private void showResult(long freedBytes) {
        resultView.setText("已清理 " + freedBytes / (1024 * 1024) + "MB");
    }

    /**
     * 清理后台应用和缓存，返回多出来的可用内存与删掉的缓存之和（字节）。
     */
    long clear() {
        Context context = MyApplication.getMyContext();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        long before = availMemory(manager);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
                        || process.pkgList == null) {
                    continue;
                }
                for (String pkg : process.pkgList) {
                    if (!pkg.equals(context.getPackageName())
                            && !pkg.equals(WatchingAccessibilityService.GAME_PACKAGE)) {
                        manager.killBackgroundProcesses(pkg);
                    }
                }
            }
        }
        long deleted = delete(context.getCacheDir()) + delete(context.getExternalCacheDir());
        return Math.max(0, availMemory(manager) - before) + deleted;
    }

    private long availMemory(ActivityManager manager) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        return info.availMem;
    }

    /**
     * 删掉目录下的文件（目录本身留着），返回删掉的字节数。
     */
    private long delete(File dir) {
        long size = 0;
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    size += delete(file);
                    file.delete();
                } else {
                    long length = file.length();
                    if (file.delete()) {
                        size += length;
                    }
                }
            }
        }
        return size;
    }
}
