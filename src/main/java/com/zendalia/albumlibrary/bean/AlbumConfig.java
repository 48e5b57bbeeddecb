package com.zendalia.albumlibrary.bean;

/**
 * 相册配置类
 */
public class AlbumConfig {

    //相册页标题
    public String title = "";
    //标题栏背景色
    public int toolbarColor = 0;
    //状态栏背景色
    public int statusBarColor = 0;
    //返回图标
    public IconSelectedBean backIcon;
    //排序方式
    public int sortMode = 0;
    //相机图标
    public IconSelectedBean cameraIcon;
    //选中图标
    public IconSelectedBean selectedIcon;
    //是否展示相机按钮，默认展示
    public boolean showCamera = true;
    //最多选择张数
    public int maxSelectCount = 0;
    //是否启动裁剪，默认关闭
    public boolean cropEnabled = false;
    //裁剪宽度
    public int cropWidth = 0;
    //裁剪高度
    public int cropHeight = 0;
    //是否展示预览按钮，默认展示
    public boolean showPreview = true;
    //列数
    public int columnCount = 0;
    //是否支持多选，默认支持
    public boolean multiSelect = true;
    //图片为空时文本内容
    public String emptyText = "";
    //是否需要原图，默认需要
    public boolean allowOriginal = true;
    //是否支持GIF，默认支持
    public boolean showGif = true;
    //GridView每个item之间的间隔尺寸
    public int spanSpacing = 0;
    //全面屏支持
    public boolean fullScreen = false;
}
