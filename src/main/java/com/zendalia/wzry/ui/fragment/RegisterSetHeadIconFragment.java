/*
 * Lets the user choose an avatar, either from a grid of icon URLs loaded from avatarListUrl or
 * from a photo delivered by PhotoPickHelper, and saves it to the account. The mode string
 * ("register", "third_login" or "modification") is read from the arguments or saved state and
 * decides the title bar, the button text and where the user goes after saving. The selection
 * callbacks set selectedIconPath and the flags proceedToNext and needsUpload. The next button then
 * either moves on, uploads a local photo and submits the returned URL, or submits a grid URL
 * directly. Photos arriving through onRequestPhoto or onRequestPhotoList pass through ImageCensor
 * before they are accepted.
 */
package com.zendalia.wzry.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.account.LoadingDialog;
import com.zendalia.wzry.account.UserApi;
import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.framework.ActivityStack;
import com.zendalia.wzry.framework.fragment.base.BaseNetFragment;
import com.zendalia.wzry.mode.LoginSuccessBean;
import com.zendalia.wzry.mode.UserHeadIconsBean;
import com.zendalia.wzry.picture.ImageCensor;
import com.zendalia.wzry.picture.PhotoPicker;
import com.zendalia.wzry.picture.model.PhotoInfo;
import com.zendalia.wzry.mvp.BasePresenter;
import com.zendalia.wzry.ui.adapter.HeadIconAdapter;
import com.zendalia.wzry.ui.photo.PhotoPickHelper;
import com.zendalia.wzry.ui.photo.PhotoRequestCallback;
import com.zendalia.albumlibrary.listener.ThrottledClickListener;
import com.zendalia.wzry.upload.ImageUploader;
import com.zendalia.wzry.utils.Analytics;
import com.zendalia.wzry.utils.ImageLoader;
import com.zendalia.wzry.utils.ToastUtil;
import com.zendalia.wzry.utils.UrlConfig;
import com.tencent.wsbq.sgame.gl.wx.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 设置默认头像
 */
public class RegisterSetHeadIconFragment extends BaseNetFragment implements AdapterView.OnItemClickListener, UserApi.ResultCallback, PhotoPicker.PickCallback, PhotoRequestCallback {
    private TextView nextButton;
    private String mode;
    private ImageView defaultHeadIcon;
    private ArrayList<String> headIconList;
    private HeadIconAdapter headIconAdapter;
    private UserApi userApi;
    /**
     * Holds either a local file path (needsUpload true) or a remote URL (a grid icon, or a photo
     * after its upload succeeded); submitHeadIcon sends whichever it holds.
     */
    private String selectedIconPath;
    private PhotoPicker photoPicker;
    /**
     * Last non-null bundle given to setData; restoreMode reads the mode from it.
     */
    private Bundle savedArguments;
    private LoadingDialog progressDialog;
    /**
     * True while there is no unsaved choice, so the next button only moves on; any new selection
     * sets it false, and a successful submit sets it true again.
     */
    private boolean proceedToNext = true;
    /**
     * True only when selectedIconPath is a local photo that must be uploaded before it can be
     * submitted.
     */
    private boolean needsUpload = false;
    /**
     * Counts ImageCensor attempts for the current photo; onError retries while it is below 2, and
     * the censor callbacks reset it.
     */
    private int retryCount = 0;
    /**
     * Set when the layout is requested and cleared in onDestroy; the censor callbacks ignore their
     * results once it is false.
     */
    private boolean viewAttached = false;

    @Override
    protected Object parseResponse(String response) {
        // Whatever this returns is what onDataLoaded casts back to UserHeadIconsBean, so the two
        // methods must agree on the type.
        return parseHeadIcons(response);
    }

    @Override
    protected void onDataLoaded(Object data) {
        showHeadIcons((UserHeadIconsBean) data);
    }

    @Override
    protected int getLayoutId() {
        viewAttached = true;
        return R.layout.register_set_head_icon_layout;
    }

    @Override
    protected HashMap<String, String> getParams() {
        return null;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        // Mode must be restored first, because updateNextButtonText and setupTitleBar call
        // mode.equals and throw NullPointerException if it is null.
        restoreMode(savedInstanceState);
        userApi = UserApi.getInstance();
        headIconList = new ArrayList<>();
        defaultHeadIcon = (ImageView) findView(R.id.iv_register_default_head_icon);
        nextButton = (TextView) findView(R.id.tv_register_set_head_icon_next);
        nextButton.setOnClickListener(clickListener);
        defaultHeadIcon.setOnClickListener(clickListener);
        findView(R.id.iv_register_set_head_icon_camera).setOnClickListener(clickListener);
        GridView headIconsView = (GridView) findView(R.id.gv_register_set_head_icon);
        headIconsView.setSelector(android.R.color.transparent);
        headIconsView.setOnItemClickListener(this);
        headIconAdapter = new HeadIconAdapter(headIconList);
        headIconsView.setAdapter(headIconAdapter);
        setupTitleBar();
        updateNextButtonText();
        // Configures the shared helper for a single cropped image and sends its results to this
        // fragment's onRequestPhoto and onRequestPhotoList.
        PhotoPickHelper.getInstance(hostActivity).openAlbum(1);
        PhotoPickHelper.getInstance(hostActivity).setCrop(true);
        PhotoPickHelper.getInstance(hostActivity).setMultiMode(false);
        PhotoPickHelper.getInstance(hostActivity).setRequestCallback(this);
        // Shows the user's current avatar as a preview until something else is chosen.
        if (UserManager.getInstance().getUser() != null) {
            String avatarUrl = UserManager.getInstance().getUser().getHeadIcon();
            if (!TextUtils.isEmpty(avatarUrl) && defaultHeadIcon != null) {
                ImageLoader.load(MyApplication.getMyContext(), avatarUrl, defaultHeadIcon, 0);
            }
        }
    }

    private void updateNextButtonText() {
        // A mode other than these three leaves the layout's default button text.
        if (mode.equals("register") || mode.equals("third_login")) {
            nextButton.setText("保存并进行下一步");
        } else if (mode.equals("modification")) {
            nextButton.setText("保存");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key is the class name, which is the same key restoreMode reads.
        outState.putString(RegisterSetHeadIconFragment.class.getName(), mode);
    }

    private void restoreMode(Bundle savedInstanceState) {
        // The key is this class's name. Saved instance state, written by onSaveInstanceState,
        // overrides the arguments.
        if (savedArguments != null) {
            mode = savedArguments.getString(RegisterSetHeadIconFragment.class.getName());
        }
        if (savedInstanceState != null) {
            mode = savedInstanceState.getString(RegisterSetHeadIconFragment.class.getName());
        }
    }

    @Override
    public void setData(Bundle data) {
        super.setData(data);
        if (data != null) {
            // A null bundle is ignored, so arguments set earlier are kept.
            savedArguments = data;
        }
    }

    private void setupTitleBar() {
        getTitleBar().setBackgroundColor(Analytics.getColor(R.color.c_dce3e9))
                .setLeftIcon(R.drawable.back)
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Third-party login closes only this activity; the other modes close every
                        // activity except the main one.
                        if (mode.equals("third_login")) {
                            ActivityStack.getInstance().finishActivity(getActivity());
                        } else {
                            ActivityStack.getInstance().finishAllExceptMain();
                        }
                    }
                })
                .setTitleCentered()
                .setBarVisible()
                .setTitleColor(Analytics.getColor(R.color.c_050c15));
        // Register and third-party login offer a skip button that opens the nickname step with the
        // same mode; modification hides the right-hand text.
        if (mode.equals("register")) {
            getTitleBar().setTitle("完善资料")
                    .setRightText("跳过")
                    .setRightTextColor(Analytics.getColor(R.color.c_98abc3))
                    .setRightClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Analytics.openFragment(RegisterSetNicknameFragment.class.getName(), "register");
                        }
                    });
        } else if (mode.equals("modification")) {
            getTitleBar().setTitle("修改头像").hideRightText();
        } else if (mode.equals("third_login")) {
            getTitleBar().setTitle("完善资料")
                    .setRightText("跳过")
                    .setRightTextColor(Analytics.getColor(R.color.c_98abc3))
                    .setRightClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Analytics.openFragment(RegisterSetNicknameFragment.class.getName(), "third_login");
                        }
                    });
        }
    }

    protected void showHeadIcons(UserHeadIconsBean headIconsBean) {
        // A null or empty list leaves the grid as it is; otherwise the icons are appended to what
        // is already shown rather than replacing it.
        if (headIconsBean == null || headIconsBean.list == null || headIconsBean.list.isEmpty()) {
            return;
        }
        headIconList.addAll(headIconsBean.list);
        headIconAdapter.notifyDataSetChanged();
    }

    protected UserHeadIconsBean parseHeadIcons(String loadResult) {
        // Gson throws JsonSyntaxException on malformed JSON.
        return new Gson().fromJson(loadResult, UserHeadIconsBean.class);
    }

    @Override
    protected String getUrl() {
        return UrlConfig.avatarListUrl;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public boolean shouldAutoLoad() {
        return true;
    }

    @Override
    public boolean isBackEnabled() {
        return true;
    }

    private void uploadPendingPhoto() {
        // Disables the button so repeated taps cannot start a second upload; onSuccess and
        // onFailure make it clickable again.
        nextButton.setClickable(false);
        if (!TextUtils.isEmpty(selectedIconPath)) {
            // The dialog is created lazily once and is shared with submitHeadIcon.
            if (progressDialog == null && getActivity() != null) {
                progressDialog = new LoadingDialog(getActivity(), R.style.MyCustomProgressDialog);
            }
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
            // Only the first URL in the upload result is used.
            File imageFile = new File(selectedIconPath);
            ImageUploader.getInstance(MyApplication.getMyContext())
                    .upload(imageFile, new ImageUploader.UploadCallback() {
                        @Override
                        public void onSuccess(ArrayList<String> imageUrls) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            if (imageUrls == null || imageUrls.isEmpty()) {
                                return;
                            }
                            // From here on the path holds the uploaded URL, not the local file, so
                            // submitHeadIcon sends the remote address, and a retry does not upload it.
                            selectedIconPath = imageUrls.get(0);
                            needsUpload = false;
                            nextButton.setClickable(true);
                            submitHeadIcon();
                        }

                        @Override
                        public void onFailure() {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            nextButton.setClickable(true);
                            ToastUtil.showShortToast("上传失败");
                        }
                    });
        }
    }

    private void submitHeadIcon() {
        // Blocks further taps until onSubmitSuccess or onSubmitError makes the button clickable
        // again.
        nextButton.setClickable(false);
        if (progressDialog == null && getActivity() != null) {
            progressDialog = new LoadingDialog(getActivity(), R.style.MyCustomProgressDialog);
        }
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        if (TextUtils.isEmpty(selectedIconPath) || userApi == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        try {
            // The avatar is URL-decoded as UTF-8 before sending, so for example "%20" becomes a
            // space; the catch handles only an unsupported charset name.
            params.put("avatar", URLDecoder.decode(selectedIconPath, "utf-8"));
            if (UserManager.getInstance().getUser() != null) {
                String token = UserManager.getInstance().getToken();
                // changeAvatarUrl is a format string that takes the access token.
                String submitUrl = String.format(UrlConfig.changeAvatarUrl, token);
                // Passing this sends the response to onSubmitSuccess or onSubmitError; with no
                // logged-in user no request is sent.
                userApi.post(params, submitUrl, this, 4);
            }
        } catch (UnsupportedEncodingException e) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            e.printStackTrace();
        }
    }

    @Override
    public void onPhotosSelected(int requestCode, List<PhotoInfo> photoInfos) {
        // Takes the first photo without a censor check and marks it as a local file that must be
        // uploaded.
        if (photoInfos != null && !photoInfos.isEmpty() && defaultHeadIcon != null) {
            String photoPath = photoInfos.get(0).getPhotoPath();
            ImageLoader.load(MyApplication.getMyContext(), photoPath, defaultHeadIcon);
            selectedIconPath = photoPath;
            proceedToNext = false;
            needsUpload = true;
        }
    }

    @Override
    public void onSelectFailed(int requestCode, String errorMessage) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (headIconList == null || headIconList.isEmpty()) {
            return;
        }
        // The position indexes the same list the adapter displays, so the clicked cell and the
        // chosen URL match.
        selectedIconPath = headIconList.get(position);
        ImageLoader.load(MyApplication.getMyContext(), selectedIconPath, defaultHeadIcon, 0);
        proceedToNext = false;
        // Grid icons are already remote URLs, so they are submitted without an upload.
        needsUpload = false;
        headIconAdapter.setSelectedPosition(position);
        headIconAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSubmitSuccess(LoginSuccessBean results) {
        nextButton.setClickable(true);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // A response without a success message counts as nothing to do: the dialog closes, but no
        // state changes.
        if (results == null || TextUtils.isEmpty(results.successMsg)) {
            return;
        }
        if (!TextUtils.isEmpty(selectedIconPath) && UserManager.getInstance().getUser() != null) {
            // Updates the cached user with the submitted path, which is a remote URL by this
            // point.
            UserManager.getInstance().getUser().setHeadIcon(selectedIconPath);
        }
        ToastUtil.showShortToast(results.successMsg);
        proceedToNext = true;
        needsUpload = false;
        // Register and third-party login open the nickname step; in every mode the activity on top
        // of ActivityStack is then finished.
        if (!mode.equals("modification")) {
            if (mode.equals("register")) {
                Analytics.openFragment(RegisterSetNicknameFragment.class.getName(), "register");
            } else if (mode.equals("third_login")) {
                Analytics.openFragment(RegisterSetNicknameFragment.class.getName(), "third_login");
            }
        }
        Activity activity = ActivityStack.getInstance().peek();
        if (activity != null) {
            ActivityStack.getInstance().finishActivity(activity);
        }
    }

    @Override
    public void onSubmitError(String errorMessage) {
        // The fixed toast is shown first, then the server's message if it has one.
        ToastUtil.showShortToast("图片审核中!!");
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        nextButton.setClickable(true);
        if (!TextUtils.isEmpty(errorMessage)) {
            ToastUtil.showShortToast(errorMessage);
        }
    }

    @Override
    public void onRequestPhoto(ArrayList<PhotoInfo> photos) {
        // The fixed toast appears before the check starts; onRequestPhotoList shows none.
        ToastUtil.showShortToast("图片审核中!!");
        if (photos != null && photos.size() > 0) {
            String photoPath = photos.get(0).getPhotoPath();
            uploadPhoto(photoPath);
        }
    }

    @Override
    public void onRequestPhotoList(ArrayList<PhotoInfo> photos) {
        if (photos != null && photos.size() > 0) {
            uploadPhoto(photos.get(0).getPhotoPath());
        }
    }

    @Override
    public void onPhotoFailed(String msg) {
    }

    private void uploadPhoto(final String photoPath) {
        // Example: the first call sets the count to 1, an error retries with 1 < 2, the count
        // becomes 2, and a second error accepts the photo anyway, so a photo is checked at most
        // twice.
        retryCount++;
        ImageCensor.getInstance().checkImage(new ImageCensor.CensorCallback() {
            @Override
            public void onPass() {
                // Accepts the photo as a local file that must be uploaded, the same as
                // onPhotosSelected.
                if (viewAttached) {
                    retryCount = 0;
                    if (defaultHeadIcon != null) {
                        ImageLoader.load(MyApplication.getMyContext(), photoPath, defaultHeadIcon);
                        selectedIconPath = photoPath;
                        proceedToNext = false;
                        needsUpload = true;
                    }
                }
            }

            @Override
            public void onFlagged() {
                // A flagged photo is rejected with a toast, and the previous selection is kept.
                if (viewAttached) {
                    retryCount = 0;
                    ToastUtil.showShortToast("你的图片太...服务器不好意思了呢");
                }
            }

            @Override
            public void onError(String errorMessage) {
                if (viewAttached) {
                    // A censor error on the second attempt accepts the photo, just as onPass does.
                    if (retryCount < 2) {
                        uploadPhoto(photoPath);
                    } else {
                        retryCount = 0;
                        if (defaultHeadIcon != null) {
                            ImageLoader.load(MyApplication.getMyContext(), photoPath, defaultHeadIcon);
                            selectedIconPath = photoPath;
                            proceedToNext = false;
                            needsUpload = true;
                        }
                    }
                }
            }
        }, photoPath, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared before release so that pending censor callbacks no longer touch the fields.
        viewAttached = false;
        PhotoPickHelper.getInstance(getActivity()).release();
    }

    // 点击事件处理（选择头像、下一步或保存）
    private ThrottledClickListener clickListener = new ThrottledClickListener() {
        @Override
        protected void onThrottledClick(View v) {
            switch (v.getId()) {
                case R.id.iv_register_default_head_icon:
                case R.id.iv_register_set_head_icon_camera:
                    // photoPicker is created on the first tap, but the dialog itself comes from
                    // PhotoPickHelper.
                    if (photoPicker == null) {
                        photoPicker = new PhotoPicker();
                    }
                    // 使用显示拍照、相册选取提示框
                    PhotoPickHelper.getInstance(getActivity()).showPickDialog();
                    break;
                case R.id.tv_register_set_head_icon_next:
                    // 下一步或保存
                    if (proceedToNext) {
                        if (mode.equals("modification")) {
                            Activity activity = ActivityStack.getInstance().peek();
                            if (activity != null) {
                                ActivityStack.getInstance().finishActivity(activity);
                            }
                        } else if (mode.equals("register")) {
                            Analytics.openFragment(RegisterSetNicknameFragment.class.getName(), "register");
                        } else if (mode.equals("third_login")) {
                            Analytics.openFragment(RegisterSetNicknameFragment.class.getName(), "third_login");
                        }
                    } else {
                        // A local photo is uploaded first, and its onSuccess calls submitHeadIcon;
                        // a grid URL is submitted directly.
                        if (needsUpload) {
                            uploadPendingPhoto();
                        } else {
                            submitHeadIcon();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
