/*
 * Maps each resource the album library uses to the app's generated R constants, grouped by
 * resource kind in nested holder classes, so the library's activities and adapters refer to
 * AlbumRes rather than to R. Each field is a static final copy of an R value, read once when its
 * holder class is first used. To point the library at a different app resource, edit the
 * right-hand side here. Every name must exist in R under the matching kind, or this file will not
 * compile.
 */
package com.zendalia.albumlibrary;

import com.tencent.wsbq.sgame.gl.wx.R;

/**
 * 相册库用到的资源，对应到应用的R
 */
public class AlbumRes {

    /**
     * Values taken from R.drawable. The two corner_textview entries are named for a selected and a
     * not-selected state of the same text view.
     */
    public static class DrawableRes {
        public static final int default_yuan = R.drawable.default_yuan;
        public static final int corner_textview_not_select = R.drawable.corner_textview_not_select;
        public static final int corner_textview_select = R.drawable.corner_textview_select;
    }

    /**
     * Also read from R.drawable, like DrawableRes, so splitting the two classes only groups the
     * values and doesn't change where they come from.
     */
    public static class ImageRes {
        public static final int ic_gf_done = R.drawable.ic_gf_done;
        public static final int ic_gf_done_yes = R.drawable.ic_gf_done_yes;
    }

    /**
     * FolderActivity sets library_activity_folder as its content view and ImagePreviewActivity
     * sets library_activity_preview, so any ids those screens look up must exist inside these
     * layouts.
     */
    public static class LayoutRes {
        public static final int library_folder_listview_item = R.layout.library_folder_listview_item;
        public static final int library_gridview_item = R.layout.library_gridview_item;
        public static final int library_preview_preview = R.layout.library_preview_preview;
        public static final int library_activity_folder = R.layout.library_activity_folder;
        public static final int library_activity_preview = R.layout.library_activity_preview;
    }

    /**
     * findViewById looks these ids up inside the layouts above, for example folder_grid and
     * folder_list in the folder screen and preview_pager in the preview screen. An id missing from
     * the inflated layout makes the lookup return null.
     */
    public static class IdRes {
        public static final int folder_list_view_image = R.id.folder_list_view_image;
        public static final int folder_list_view_tv = R.id.folder_list_view_tv;
        public static final int iv_image = R.id.iv_image;
        public static final int iv_check = R.id.iv_check;
        public static final int iv_mask = R.id.iv_mask;
        public static final int preview_preview_big = R.id.preview_preview_big;
        public static final int preview_preview_select = R.id.preview_preview_select;
        public static final int title_bar_back = R.id.title_bar_back;
        public static final int title_bar_title = R.id.title_bar_title;
        public static final int title_bar_line = R.id.title_bar_line;
        public static final int app_title_bar = R.id.app_title_bar;
        public static final int title_bar_cancle = R.id.title_bar_cancle;
        public static final int title_bar_image = R.id.title_bar_image;
        public static final int title_bar_bottom_line = R.id.title_bar_bottom_line;
        public static final int title_bar_close = R.id.title_bar_close;
        public static final int view_com_title = R.id.view_com_title;
        public static final int bottom_title_layout = R.id.bottom_title_layout;
        public static final int bottom_title_preview = R.id.bottom_title_preview;
        public static final int bottom_title_complete = R.id.bottom_title_complete;
        public static final int folder_grid = R.id.folder_grid;
        public static final int folder_list = R.id.folder_list;
        public static final int preview_pager = R.id.preview_pager;
    }

    /**
     * Enter and exit animations kept as R.anim references.
     */
    public static class AnimRes {
        public static final int activity_in_anim = R.anim.activity_in_anim;
        public static final int activity_out_anim = R.anim.activity_out_anim;
    }

    public static class StyleRes {
        public static final int AlertDialogCustom = R.style.AlertDialogCustom;
    }

    /**
     * The two font colors are named for the not-selected and selected state of the bottom bar
     * text.
     */
    public static class ColorRes {
        public static final int bottom_title_not_select_font_color = R.color.bottom_title_not_select_font_color;
        public static final int bottom_title_select_font_color = R.color.bottom_title_select_font_color;
    }
}
