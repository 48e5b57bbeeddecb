/*
 * Bridges a detail page shown in an X5 WebView to the native app. The page calls the methods
 * marked @JavascriptInterface through the object registered under JS_BRIDGE_NAME. The presenter
 * answers by driving the activity, opening native screens, or loading javascript: callbacks such
 * as loginCallback, selectPhoneCallback and boundPhoneCallback back into the same WebView.
 * loadPage must run first, because it stores the WebView that every callback writes to. Most
 * bridge actions share one one-second click throttle. Photo picking runs a one-at-a-time censor
 * chain over two shared lists before it reports the surviving paths to the page.
 */
package com.zendalia.wzry.button3.detail_page;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.zendalia.wzry.MainActivity;
import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.SplashActivity;
import com.zendalia.wzry.framework.ActivityStack;
import com.zendalia.wzry.framework.net.NetworkUtils;
import com.zendalia.wzry.mode.RefreshLiaoMe;
import com.zendalia.wzry.mode.WebDetailBean;
import com.zendalia.wzry.picture.ImageCensor;
import com.zendalia.wzry.picture.tools.StringUtils;
import com.zendalia.wzry.ui.fragment.ForgetPasswordFragmentOne;
import com.zendalia.wzry.ui.fragment.LoginFragment;
import com.zendalia.wzry.ui.photo.PhotoPickHelper;
import com.zendalia.wzry.ui.photo.PhotoPreviewActivity;
import com.zendalia.wzry.ui.photo.PhotoResultListener;
import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.utils.Analytics;
import com.zendalia.wzry.framework.base.utils.LogUtils;
import com.zendalia.wzry.utils.ToastUtil;
import com.zendalia.wzry.utils.UrlConfig;
import com.zendalia.wzry.view.ShareDialog;
import com.zendalia.wzry.view.TitleBarBuilder;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailWebPresenter {
    /**
     * VISIBLE_FLAG and GONE_FLAG are the only two values setBackVisiable acts on; any other number
     * leaves the icons as they are.
     */
    public static final int VISIBLE_FLAG = 1;
    public static final String DETAIL_JUMP_TAG = "detail_jump_tag";
    public static final String MAIN_FLAG_RATING = "mian_flag_pingfen";
    public static final String ARTICLE_TYPE = "article";
    public static final String VIDEO_TYPE = "video";
    public static final String LOG_TAG = "DetailWebPresenter";
    public static final String KEY_CODE = "code";
    public static final String KEY_ACCESS_TOKEN = "access_token";
    public static final String KEY_ERROR_MSG = "error_msg";
    /**
     * Written under "code" in every JSON callback to the page: 0 means success, 1 means failure.
     */
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAILED = 1;
    /**
     * Index values that doShare maps to share targets; index 1, the WeChat moments target, is
     * matched as a literal rather than through a constant.
     */
    public static final int SHARE_TYPE_WEIXIN = 2;
    public static final int SHARE_TYPE_QQ = 3;
    public static final int SHARE_TYPE_QZONE = 4;
    public static final String JSON_CODE_KEY = "code";
    public static final String JSON_ERROR_KEY = "error_msg";
    public static final String KEY_PHONE_NUMBER = "phone_number";
    public static final String EXTRA_BOUND_PHONE_RESULT = "bound_phone_result_data";
    public static final String KEY_IMG = "img";
    /**
     * Name under which this object is exposed to page script, so the page calls wanme.login() and
     * similar methods.
     */
    private static final String JS_BRIDGE_NAME = "wanme";
    public static final int PAGE_TYPE_1 = 1;
    public static final int PAGE_TYPE_2 = 2;
    public static final int PAGE_TYPE_3 = 3;
    public static final int PAGE_TYPE_4 = 4;
    public static final int PAGE_TYPE_5 = 5;
    public static final int PAGE_TYPE_6 = 6;
    public static final int PAGE_TYPE_7 = 7;
    public static final int PAGE_TYPE_8 = 8;
    public static final int PAGE_TYPE_9 = 9;
    public static final String EXTRA_DETAIL_JUMP = "detail_jump";
    public static final String EXTRA_MAIN_POSITION = "main_position";
    public static final int GONE_FLAG = 0;
    /**
     * Owner screen for navigation, toasts and UI-thread posting; the presenter holds it for its
     * whole life.
     */
    private DetailWebActivity activity;
    /**
     * Set only by loadPage; every javascript: callback below loads into it, so those callbacks
     * assume a page has already been loaded.
     */
    private ChatX5WebView webView;
    /**
     * Raised by the page through setRefresh and read when the screen is left through goBack.
     */
    private boolean needRefresh;
    private boolean showTitle = false;
    /**
     * Created by setShowTitle(true) and used only while showTitle is true, which keeps it non-null
     * wherever it is used.
     */
    private TitleBarBuilder titleBar;
    /**
     * Title supplied to loadPage; when set, it wins over the document's own title and is also the
     * label sent with analytics events.
     */
    private String pageTitle;
    /**
     * 上一次点击的时间
     */
    private long lastClickTime = 0;
    /**
     * Set once the shared PhotoPickHelper has been configured, so later selectPhone calls only
     * open the gallery.
     */
    private boolean photoSelectorReady;
    /**
     * selectedPhotos holds the paths that will be reported, and flagged images are removed from
     * it; pendingPhotos is the queue still waiting for the censor, consumed from the front.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<String>();
    private ArrayList<String> pendingPhotos = new ArrayList<String>();
    /**
     * Censor attempts for the photo currently being checked; it is reset whenever a photo is
     * finished.
     */
    private int retryCount = 0;

    public DetailWebPresenter(DetailWebActivity activity) {
        this.activity = activity;
    }

    /**
     * Only sets the flag; postRefreshEvent sends the actual event later, when goBack closes the
     * screen.
     */
    @JavascriptInterface
    public void setRefresh() {
        needRefresh = true;
    }

    /**
     * Posts RefreshLiaoMe(true) on the default EventBus only if the page asked for it; nothing in
     * this class clears the flag afterwards.
     */
    public void postRefreshEvent() {
        if (needRefresh) {
            EventBus.getDefault().post(new RefreshLiaoMe(true));
        }
    }

    /**
     * Appends groupId to a fixed deep link; if no app can handle it, startActivity throws and the
     * user sees a "not installed" toast instead.
     */
    @JavascriptInterface
    public void joinQQGroup(String groupId) {
        try {
            Intent intent = new Intent();
            intent.setData(Uri
                    .parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
                            + groupId));
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showLongToast("未安装应用");
        }
    }

    @JavascriptInterface
    public void setBackVisiable(final int visibility) {
        LogUtils.info(LOG_TAG, "setBackVisiable :" + visibility);
        // Does nothing when the activity has no back icon; the change is posted to the UI thread
        // because bridge calls need not arrive on it.
        if (activity.getBackImage() != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    ImageView backImage = activity.getBackImage();
                    if (visibility == VISIBLE_FLAG) {
                        // The isShown checks avoid redundant toggles, and the back and fork icons
                        // always change together.
                        if (!backImage.isShown()) {
                            activity.getBackImage()
                                    .setVisibility(View.VISIBLE);
                            activity.getForkImage().setVisibility(View.VISIBLE);
                            LogUtils.info(LOG_TAG, "setBackVisiable VISIBLE :"
                                    + visibility);
                        }
                    } else if (visibility == GONE_FLAG) {
                        if (backImage.isShown()) {
                            LogUtils.info(LOG_TAG, "setBackVisiable GONE :"
                                    + visibility);
                            activity.getBackImage().setVisibility(View.GONE);
                            activity.getForkImage().setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void jumpPager(String type, String value, String frompage_type,
                          String page_location) {
        // Both type and value are required; if either is empty, the server-unknown toast is shown
        // and nothing else happens.
        if (StringUtils.isEmpty(value) || StringUtils.isEmpty(type)) {
            showServerUnknownToast();
            return;
        }
        // Values above 5 need a logged-in user. For example, "7" while logged out opens
        // LoginFragment, while "1" opens MainActivity whether or not the user is logged in.
        if (Integer.parseInt(value) > 5 && !UserManager.getInstance().isLogin()) {
            Analytics.openFragment(LoginFragment.class.getName());
        } else {
            // Only value 1 has an action: it reopens MainActivity at position 0 with the
            // detail-jump flag. Every other value does nothing.
            switch (Integer.parseInt(value)) {
                case PAGE_TYPE_1:
                    Intent intent = new Intent(activity, MainActivity.class);
                    intent.putExtra(EXTRA_DETAIL_JUMP, true);
                    intent.putExtra(EXTRA_MAIN_POSITION, 0);
                    activity.startActivity(intent);
                    break;
                default:
                    break;
            }

        }
    }

    @JavascriptInterface
    public void boundPhone() {
        // Request code 201 is the one handleBoundPhoneResult waits for, so the two must stay
        // equal.
        Analytics.openFragmentForResult(ForgetPasswordFragmentOne.class.getName(), "perfect_data",
                201);
    }

    private void showServerUnknownToast() {
        ToastUtil.showLongToast("服务器也不知道要去哪里了呢...");
    }

    /**
     * 加载url
     */
    public void loadPage(ChatX5WebView x5WebView, final String url, String title) {
        // The loading view comes first; onPageFinished later swaps it for the content.
        activity.showLoadingPage();
        // Only a non-empty title replaces the stored one, so an earlier title survives a later
        // load that has none.
        if (!TextUtils.isEmpty(title)) {
            pageTitle = title;
        }
        LogUtils.debug("x5webview", "url = " + url);
        if (x5WebView != null) {
            webView = x5WebView;
            webView.loadUrl(url);
            webView.addJavascriptInterface(this, JS_BRIDGE_NAME);
            // An explicit title is shown at once, but only if setShowTitle(true) ran before this
            // call.
            if (showTitle && !TextUtils.isEmpty(pageTitle))
                titleBar.setTitle(pageTitle);
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    LogUtils.debug(LOG_TAG, title);
                    // The document's own title is used only when no explicit title was given.
                    if (showTitle && !TextUtils.isEmpty(title)
                            && TextUtils.isEmpty(pageTitle))
                        titleBar.setTitle(title);
                }

                @Override
                public void onProgressChanged(WebView webView, int newProgress) {
                    super.onProgressChanged(webView, newProgress);
                }
            });
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    activity.setUrl(url);
                    LogUtils.debug(LOG_TAG, "shouldOverrideUrlLoading :" + url);
                    return false;
                }

                @Override
                public void onPageStarted(WebView webView, String url,
                                          Bitmap bitmap) {
                    activity.showLoadingPage();
                    LogUtils.debug(LOG_TAG, "onPageStarted" + url);
                    super.onPageStarted(webView, url, bitmap);
                }

                @Override
                public void onPageFinished(WebView webView, String finishedUrl) {
                    try {
                        activity.showContentPage();
                        reportPageType(url);
                        LogUtils.debug(LOG_TAG, "onPageFinished");
                        // Turns automatic image loading back on once the page is done, in case the
                        // settings deferred images during the load.
                        if (!webView.getSettings().getLoadsImagesAutomatically()) {
                            webView.getSettings().setLoadsImagesAutomatically(
                                    true);
                            LogUtils.debug(LOG_TAG, "setLoadsImagesAutomatically");
                        }
                        super.onPageFinished(webView, finishedUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // The extension is null-checked because it may be unavailable; in that case the scroll
            // bar keeps its default fading.
            IX5WebViewExtension webViewExt = webView.getX5WebViewExtension();
            if (webViewExt != null) {
                webViewExt.setScrollBarFadingEnabled(false);
            }
        }

    }

    @JavascriptInterface
    public void login() {
        if (!isNotDoubleClick()) {
            LogUtils.info(LOG_TAG, "login doubclick");
            return;
        }
        Analytics.openFragment(LoginFragment.class.getName());
        UserManager.getInstance().addUserChangeListener(userChangeListener);
        LogUtils.info(LOG_TAG, " js login");
    }

    /**
     * Turns a user change into the JSON for loginCallback: code 0 on a real user, or code 1 with a
     * login-failed message when the event is null.
     */
    private UserManager.UserChangeListener userChangeListener = new UserManager.UserChangeListener() {

        @Override
        public void onUserChanged(UserManager.User event) {
            JSONObject obj = new JSONObject();
            String errorMsg = "";
            if (event != null) {
                LogUtils.info(LOG_TAG, event.getAccessToken());
            } else {
                errorMsg = "登录失败";
            }
            try {
                obj.put(KEY_CODE, event != null ? RESULT_SUCCESS : RESULT_FAILED);
                // the token goes only to the app's own pages, not to a site the page linked to
                obj.put(KEY_ACCESS_TOKEN, event != null && isAppPage(webView.getUrl()) ? event.getAccessToken() : "");
                obj.put(KEY_ERROR_MSG, errorMsg);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The JSON is placed inside single quotes in a javascript: URL, so the page receives
            // it as a string.
            String url = "javascript:loginCallback('" + obj.toString() + "')";
            webView.loadUrl(url);
        }

    };

    /**
     * On success, both lists are reset to the new paths and the censor chain starts.
     */
    private PhotoResultListener photoListener = new PhotoResultListener() {

        @Override
        public void onSucceed(ArrayList<String> paths) {
            selectedPhotos.clear();
            selectedPhotos.addAll(paths);
            pendingPhotos.clear();
            pendingPhotos.addAll(paths);
            // An empty result list only resets the retry counter, and no callback reaches the
            // page.
            uploadPhotos(paths);
        }

        @Override
        public void onFailed(String msg) {
            // Picker failures go straight back to the page with code 1, an empty img array and the
            // picker's message.
            JSONObject obj = new JSONObject();
            try {
                obj.put(KEY_CODE, RESULT_FAILED);
                obj.put(KEY_IMG, new JSONArray());
                obj.put(KEY_ERROR_MSG, msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String url = "javascript:selectPhoneCallback('" + obj.toString()
                    + "')";
            webView.loadUrl(url);
        }

    };

    @JavascriptInterface
    public void selectPhone(int num) {
        if (!isNotDoubleClick()) {
            LogUtils.info(LOG_TAG, "selectPhone doubclick");
            return;
        }
        if (num > 0) {
            if (!photoSelectorReady) {
                PhotoPickHelper.getInstance(MyApplication.getMyContext())
                        .openAlbum(3);
                PhotoPickHelper.getInstance(MyApplication.getMyContext()).setCrop(
                        false);
                PhotoPickHelper.getInstance(MyApplication.getMyContext())
                        .setMultiMode(true);
                PhotoPickHelper.getInstance(MyApplication.getMyContext())
                        .setResultListener(photoListener);
                photoSelectorReady = true;
            }
            PhotoPickHelper.getInstance(MyApplication.getMyContext())
                    .openGallery(num);
        }
    }

    /**
     *
     * @param urls
     *            地址list
     * @param index
     *            显示位置
     */
    @JavascriptInterface
    public void previewPhoto(String urls, int index) {
        if (!isNotDoubleClick()) {
            LogUtils.info(LOG_TAG, "previewPhoto doubclick");
            return;
        }
        try {
            // urls must be a JSON array of strings. An out-of-range index falls back to 0: with
            // two urls and index 5, the preview opens on the first image. Malformed JSON is only
            // logged.
            JSONArray jArray = new JSONArray(urls);
            ArrayList<String> list = new ArrayList<String>();
            for (int i = 0; i < jArray.length(); i++) {
                list.add((String) jArray.get(i));
            }
            if (index < 0 || index >= list.size()) {
                index = 0;
            }
            Intent intent = new Intent(activity, PhotoPreviewActivity.class);
            intent.putExtra(PhotoPreviewActivity.EXTRA_IMAGE_LIST, list);
            intent.putExtra(PhotoPreviewActivity.EXTRA_IMAGE_LIST_INDEX, index);
            activity.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void shareByType(final String index, final String title, final String desc,
                            final String shareLink, final String pic) {
        if (!isNotDoubleClick()) {
            LogUtils.info(LOG_TAG, "shareByType doubclick");
            return;
        }
        LogUtils.info(LOG_TAG, " shareByType");
        LogUtils.info(LOG_TAG, index + "--" + title + "--" + desc + "--"
                + shareLink + "---" + pic);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doShare(index, title, desc, shareLink, pic, false);
            }
        });
        reportShare();
    }

    /**
     * One timestamp is shared by all throttled bridge calls, so it limits them together. If share
     * is accepted at 0 ms, exit at 800 ms returns false, while exit at 1001 ms passes and moves
     * the mark. The gap must be strictly more than 1000 ms.
     */
    private boolean isNotDoubleClick() {
        Calendar calendar = Calendar.getInstance();
        long time = calendar.getTimeInMillis();
        if (time - lastClickTime > 1000) {
            lastClickTime = time;
            return true;
        }
        return false;
    }

    @JavascriptInterface
    public void share(final String title, final String desc, final String shareLink, final String pic) {
        if (!isNotDoubleClick()) {
            LogUtils.info(LOG_TAG, "share doubclick");
            return;
        }
        LogUtils.info(LOG_TAG, " shareByType");
        LogUtils.info(LOG_TAG, title + "--" + desc + "--" + shareLink + "---"
                + pic);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doShare("1", title, desc, shareLink, pic, true);
            }
        });
        reportShare();
    }

    @JavascriptInterface
    public void exit() {
        if (!isNotDoubleClick()) {
            LogUtils.info(LOG_TAG, "exit doubclick");
            return;
        }
        LogUtils.info(LOG_TAG, "exit");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                goBack();
            }
        });
    }

    @JavascriptInterface
    public void backChange(int img) {
        activity.changeBackImg(img);
        LogUtils.info(LOG_TAG, "backChange" + img);
    }

    @JavascriptInterface
    public void forkFinish() {
        ActivityStack.getInstance().pop();
    }

    /**
     * Tags the share event with the stored page title, which is null if loadPage never received a
     * title.
     */
    private void reportShare() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("title", pageTitle);
        Analytics.onEvent(activity, "share", map);
    }

    private void reportPageType(String url) {
        int end = url.indexOf("?");
        // URL without a query string is used as it is
        String originalUrl = end >= 0 ? url.substring(0, end) : url;
        HashMap<String, String> map = new HashMap<String, String>();
        if (originalUrl.contains(ARTICLE_TYPE)) {
            map.put("title", pageTitle);
            Analytics.onEvent(activity, "article", map);
        }
        if (originalUrl.contains(VIDEO_TYPE)) {
            map.put("title", pageTitle);
            Analytics.onEvent(activity, "video", map);
        }
        if (originalUrl.contains(ARTICLE_TYPE)
                || originalUrl.contains(VIDEO_TYPE)) {
            map.put("title", pageTitle);
            Analytics.onEvent(activity, "content", map);
        }
    }

    @JavascriptInterface
    public void statistics(String type, String value) {
        if (!isNotDoubleClick()) {
            LogUtils.info(LOG_TAG, "statistics doubclick");
            return;
        }
        if (type.equals("fav")) {
            LogUtils.info(LOG_TAG, type + "--" + value);
            WebDetailBean bean = new Gson().fromJson(value, WebDetailBean.class);
            if (!TextUtils.isEmpty(bean.title) && bean.fav.equals("1")) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("title", bean.title);
                Analytics.onEvent(activity, "mark", map);
            }
        }
    }

    /**
     * Builds the title bar from the activity layout only when enabling it; its left button runs
     * goBack, the same as the exit bridge call.
     */
    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
        if (showTitle) {
            titleBar = new TitleBarBuilder(
                    activity.findViewById(com.tencent.wsbq.sgame.gl.wx.R.id.detail_title));
            titleBar.setLeftClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    DetailWebPresenter.this.goBack();
                    LogUtils.info(LOG_TAG, "onClick");
                }
            }).build();
        }
    }

    /**
     * Removes the listener that login adds, so later user changes no longer write into the
     * WebView.
     */
    public void unregisterLoginListener() {
        UserManager.getInstance().removeUserChangeListener(userChangeListener);
    }

    /**
     * Requires non-empty title, desc and index and a working network; each failed check shows a
     * toast. With shareSingle the board offers every target; otherwise index is parsed and mapped,
     * and an unmatched number shares nowhere.
     */
    public void doShare(String index, String title, String desc,
                        String shareLink, String imgLink, boolean shareSingle) {
        if (StringUtils.isEmpty(title) || StringUtils.isEmpty(desc) || StringUtils.isEmpty(index)) {
            ToastUtil.showLongToast("分享信息不全请稍后重试");
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtil.showLongToast("网络异常,请检查网络");
            return;
        }
        ShareDialog shareDialog = new ShareDialog(activity);
        if (shareSingle) {
            shareDialog.showShareBoard(activity, title, desc, shareLink, imgLink, new Object[0]);
        } else {
            shareDialog.setShareContent(activity, title, desc, shareLink, imgLink);
            switch (Integer.parseInt(index)) {
                case 1:
                    shareDialog.shareTo(SHARE_MEDIA.WEIXIN_CIRCLE);
                    break;
                case SHARE_TYPE_WEIXIN:
                    shareDialog.shareTo(SHARE_MEDIA.WEIXIN);
                    break;
                case SHARE_TYPE_QQ:
                    shareDialog.shareTo(SHARE_MEDIA.QQ);
                    break;
                case SHARE_TYPE_QZONE:
                    shareDialog.shareTo(SHARE_MEDIA.QZONE);
                    break;
            }
        }
    }

    /**
     * Takes the head of pendingPhotos, not of paths; paths only decides whether anything is left.
     * Each photo's censor result starts the next check, so checks run one at a time.
     */
    private void uploadPhotos(List<String> paths) {

        if (paths != null && paths.size() > 0) {
            String path = pendingPhotos.get(0);
            pendingPhotos.remove(0);
            uploadPhoto(path);
        } else {
            retryCount = 0;
        }
    }

    private void uploadPhoto(final String path) {
        // Counts attempts for this path, and onError retries only while the count is below 2. So a
        // photo is tried at most twice: the first error, at count 1, retries; the second, at count
        // 2, gives up and keeps the photo.
        retryCount++;
        ImageCensor.getInstance().checkImage(new ImageCensor.CensorCallback() {
            @Override
            public void onPass() {
                retryCount = 0;
                if (pendingPhotos.size() > 0) {
                    uploadPhotos(pendingPhotos);
                } else {
                    notifyPhotosSelected(selectedPhotos);
                }
            }

            @Override
            public void onFlagged() {
                retryCount = 0;
                ToastUtil.showLongToast("你的图片太...服务器不好意思了呢");
                // A flagged image is dropped from selectedPhotos but the chain continues; only the
                // last photo to finish triggers the callback, carrying whatever remains.
                selectedPhotos.remove(path);
                if (pendingPhotos.size() > 0) {
                    uploadPhotos(pendingPhotos);
                } else {
                    notifyPhotosSelected(selectedPhotos);
                }
            }

            @Override
            public void onError(String status) {
                // 鉴定图片失败
                if (retryCount < 2) {
                    uploadPhoto(path);
                } else {
                    retryCount = 0;
                    if (pendingPhotos.size() > 0) {
                        uploadPhotos(pendingPhotos);
                    } else {
                        notifyPhotosSelected(selectedPhotos);
                    }
                }

            }
        }, path, true);
    }

    /**
     * Wraps the paths in a code-0 JSON answer with an img array and "success", even when every
     * photo was flagged and the array is empty.
     */
    private void notifyPhotosSelected(ArrayList<String> paths) {
        JSONObject obj = new JSONObject();
        String[] data = new String[paths.size()];
        for (int i = 0; i < paths.size(); i++) {
            data[i] = paths.get(i);
        }
        try {
            obj.put(KEY_CODE, RESULT_SUCCESS);
            JSONArray jArray = new JSONArray();
            for (int i = 0; i < data.length; i++) {
                jArray.put(data[i]);
            }
            obj.put(KEY_IMG, jArray);
            obj.put(KEY_ERROR_MSG, "success");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "javascript:selectPhoneCallback('" + obj.toString() + "')";
        webView.loadUrl(url);
    }

    /**
     * Only the text before "?" is checked for "/video/", and an address without "?" or starting
     * with it is never a video: "h/video/3?a=1" gives true, while "h/video/3" gives false.
     */
    public boolean isVideoUrl(String currentUrl) {
        boolean isVideoUrl = false;
        if (!TextUtils.isEmpty(currentUrl)) {
            int end = currentUrl.indexOf("?");
            if (end > 0) {
                String strVideoUrl = currentUrl.substring(0, end);
                if ((!TextUtils.isEmpty(strVideoUrl))
                        && strVideoUrl.contains("/video/"))
                    isVideoUrl = true;
            }
        }
        return isVideoUrl;
    }

    /**
     * @return 堆栈记录中存在MainActivity的返回true,否则返回false
     */
    public boolean isMainActivityOnStack() {
        List<Activity> activities = ActivityStack.getInstance().getActivities();
        if (activities.size() > 0) {
            for (int i = 0; i < activities.size(); i++) {
                if (activities.get(i).getClass().equals(MainActivity.class)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 处理绑定手机参数
     */
    public void handleBoundPhoneResult(int requestCode, int resultCode,
                                       Intent data) {
        try {
            LogUtils.info(LOG_TAG, "requestCode " + requestCode + "--resultCode :"
                    + resultCode + "--" + data);
            if (resultCode == 200
                    && 201 == requestCode && data != null) {
                String value = data.getStringExtra(EXTRA_BOUND_PHONE_RESULT);
                LogUtils.info(LOG_TAG, "requestCode " + requestCode
                        + "--resultCode :" + resultCode + "--" + value);
                if (!TextUtils.isEmpty(value)) {
                    LogUtils.info(LOG_TAG, value);
                    String url = "javascript:boundPhoneCallback('" + value
                            + "')";
                    LogUtils.info(LOG_TAG, url);
                    webView.loadUrl(url);
                }
            } else {
                JSONObject obj = new JSONObject();
                obj.put(JSON_CODE_KEY, RESULT_FAILED);
                obj.put(KEY_PHONE_NUMBER, "");
                obj.put(JSON_ERROR_KEY, "");
                String url = "javascript:boundPhoneCallback('" + obj.toString()
                        + "')";
                webView.loadUrl(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A screen opened through a scheme link finishes at once. Otherwise the WebView steps back
     * through its history. When there is no history left, SplashActivity is started if
     * MainActivity is not on the stack, the refresh event is posted, and the screen finishes.
     */
    public void goBack() {
        LogUtils.info(LOG_TAG, "webViewGoBack " + (webView != null && webView.canGoBack()));
        if (activity.isSchemeurl()) {
            activity.overridePendingTransition();
            activity.getActivity().finish();
            return;
        }
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            if (!isMainActivityOnStack()) {
                ActivityStack.startActivity(activity, SplashActivity.class);
            }
            postRefreshEvent();
            activity.overridePendingTransition();
            activity.getActivity().finish();
        }
    }

    /**
     * Whether the address is on one of the app's own hosts over HTTPS, the only pages that get the
     * user's token.
     */
    public static boolean isAppPage(String url) {
        // Because a slash is appended to gameHelperHost, a host that merely begins with the same
        // text does not match.
        return url != null && (url.startsWith(UrlConfig.forumHost) || url.startsWith(UrlConfig.gameHelperHost + "/"));
    }

    public void closeAllActivities() {
        ActivityStack.getInstance().pop();
    }
}
