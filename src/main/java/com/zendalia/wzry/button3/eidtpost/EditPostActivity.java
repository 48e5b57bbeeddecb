/*
 * Runs a post editor with a title field capped at 20 characters and a body field. The body takes
 * emoji and at most three images, each shown as an image span over "<img>"…"</img>" markup text.
 * Picked photos arrive through the photo callbacks and pass through ImageCensor one at a time,
 * with a retry on error. Only then is a photo scaled, saved and spliced into the body at the
 * cursor. The image count is recomputed from the body text whenever it is needed, so the markup is
 * the only record of which images were inserted. Publishing hands the title, body and tagId to
 * PostSubmitter, and the active flag keeps late censor callbacks away from the views once the
 * activity is destroyed.
 */
package com.zendalia.wzry.button3.eidtpost;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zendalia.permission.helper.PermissionHelper;
import com.zendalia.albumlibrary.listener.ThrottledClickListener;
import com.zendalia.albumlibrary.ui.FileUtils;
import com.zendalia.albumlibrary.ui.TitleBar;
import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.SplashActivity;
import com.zendalia.wzry.button3.emotion.EditTextProvider;
import com.zendalia.wzry.button3.emotion.EmojiPanelHelper;
import com.zendalia.wzry.framework.ActivityStack;
import com.zendalia.wzry.account.LoadingDialog;
import com.zendalia.wzry.account.UserManager;
import com.zendalia.wzry.picture.ImageCensor;
import com.zendalia.wzry.picture.model.PhotoInfo;
import com.zendalia.wzry.picture.tools.StringUtils;
import com.zendalia.wzry.ui.fragment.ForgetPasswordFragmentOne;
import com.zendalia.wzry.ui.photo.PhotoRequestCallback;
import com.zendalia.wzry.utils.Analytics;
import com.zendalia.wzry.utils.AppConfig;
import com.zendalia.wzry.utils.ImageUtil;
import com.zendalia.wzry.utils.SpUtil;
import com.tencent.wsbq.sgame.gl.wx.R;
import com.umeng.socialize.utils.SocializeUtils;

import java.util.ArrayList;
import java.util.List;

public class EditPostActivity extends AppCompatActivity implements TextWatcher, View.OnFocusChangeListener, View.OnTouchListener, EditTextProvider, PhotoRequestCallback {
    private EditText m_et_title;
    private TextView m_tv_text_num;
    private EditText m_tv_perform;
    private PostSubmitter submitter;

    private String gameId = "7622";
    private EmojiPanelHelper emotionPanel;
    private LinearLayout m_ll_parent_view;
    private FrameLayout m_fl_emoji_contanier;
    private View m_ll_face_container;
    private CheckBox m_cb_smile;
    private LinearLayout m_ll_content;
    private ScrollView m_scroll;
    private ImageView m_cb_add_pic;
    /**
     * Upper bound on images in the body. It is checked against countImages before each insertion
     * and also sets how many photos the album may return.
     */
    private final int MAX_IMAGES = 3;
    private static final int MSG_RESET_EXIT = 0;
    /**
     * True for four seconds after the first back press on a non-empty draft; exitHandler clears it
     * again. While it is true, the next back press leaves without saving.
     */
    private boolean exit = false;
    /**
     * Set in onCreate and cleared in onDestroy. Every censor callback returns early when it is
     * false, so a result that arrives after the screen is gone touches no views.
     */
    private boolean active = false;
    /**
     * Shared by both upload paths. It is raised before each censor call and reset on pass, on
     * flag, or when retrying gives up. An errored path is checked at most twice: the first call
     * makes it 1 and retries, the retry makes it 2, and 2 < 2 fails, so the image is inserted
     * without a pass.
     */
    private int retryCount;
    private LinearLayout m_bottom_layout;
    private RelativeLayout m_rll_progress;
    /**
     * Default tag, replaced by the "wzryTagId" extra when one is present and forced to "7" when
     * AppConfig.tagEnabled is false.
     */
    String tagId = "2";
    /**
     * Reads the file's pixel size and inserts nothing if either side is zero or negative.
     * Otherwise Glide decodes the bitmap at that size asynchronously, and the target saves it and
     * places a span at the cursor.
     */
    public void setImage(final String path) {
        int[] wh = ImageUtil.getInstance(this).getImageSize(path);
        final int width = wh[0];
        final int height = wh[1];
        if (wh[0] > 0 && wh[1] > 0) {
            Glide.with(this)
                    .load(path)
                    .asBitmap()
                    .override(wh[0], wh[1])
                    .into(new SimpleTarget() {
                        @Override
                        public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                            showBitmap((Bitmap) resource, glideAnimation);
                        }

                        public void showBitmap(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            // Rescales to the measured file size so the span is drawn at the
                            // image's own dimensions, and the saved copy matches.
                            Bitmap bitmap = Bitmap.createScaledBitmap(resource, width, height, true);
                            // The path returned by saveBitmap, not the picked path, goes into the
                            // markup. That path is what the published body text carries.
                            String url = ImageUtil.getInstance(MyApplication.getMyContext()).saveBitmap(bitmap, path, 100);
                            //显示
                            ImageSpan span = new ImageSpan(EditPostActivity.this, bitmap);
                            // The span only covers this text visually, so getText().toString()
                            // still holds the tags. countImages and endsWithNewlineSegment parse
                            // exactly this form.
                            String markup = "<img>" + "\"" + url + "\"" + " " + "</img>";
                            SpannableString imageText = new SpannableString(markup);
                            // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of the image
                            // outside the span, so it is not drawn as part of the picture.
                            imageText.setSpan(span, 0, markup.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            int index = m_tv_perform.getSelectionStart();
                            Editable editable = m_tv_perform.getEditableText();


                            // Empty body: the image goes first, followed by two newlines, and the
                            // cursor moves to the end so typing continues below it.
                            if (TextUtils.isEmpty(editable.toString())) {
                                editable.append(imageText);
                                editable.append("\n");
                                editable.append("\n");
                                m_tv_perform.setSelection(m_tv_perform.getText().length());
                            } else if (index >= editable.length()) {
                                if (endsWithNewlineSegment()) {
                                    editable.append(imageText);
                                    editable.append("\n");
                                    editable.append("\n");
                                } else {
                                    editable.append("\n");
                                    editable.append(imageText);
                                    editable.append("\n");
                                    editable.append("\n");
                                }

                                m_tv_perform.setSelection(m_tv_perform.getText().length());
                            } else {
                                // Cursor inside the text: a newline, the image and a newline are
                                // inserted, and each offset adds the length of what came before.
                                // With index 5 and 40-character markup, the newline goes at 5, the
                                // image at 6–45 and the closing newline at 46. The cursor is not
                                // moved here.
                                editable.insert(index, "\n");
                                editable.insert(index + 1, imageText);
                                editable.insert(index + 1 + imageText.length(), "\n");
                            }
                        }
                    });
        }
    }

    /**
     * Single-photo path. On pass the image is inserted if there is room, on flag only a toast is
     * shown, and on error the check is retried once before the image is inserted anyway.
     */
    private void uploadImage(final String filePath) {
        retryCount++;
        ImageCensor.getInstance().checkImage(new ImageCensor.CensorCallback() {
            @Override
            public void onPass() {
                if (!active) {
                    return;
                }
                retryCount = 0;
                if (countImages() < MAX_IMAGES) {
                    setImage(filePath);
                }
            }

            @Override
            public void onFlagged() {
                if (!active) {
                    return;
                }
                retryCount = 0;
                showToast("你的图片太...服务器不好意思了呢");
            }

            @Override
            public void onError(String message) {
                if (!active) {
                    return;
                }
                // retryCount was already raised by this attempt, so this branch allows only one
                // repeat per path.
                if (retryCount < 2) {
                    uploadImage(filePath);
                } else {
                    retryCount = 0;
                    if (countImages() < MAX_IMAGES) {
                        setImage(filePath);
                    }
                }
            }
        }, filePath, false);
    }

    /**
     * Takes the first path off the list, which changes the caller's list, and chains the next one
     * from the censor callback. Handling one photo at a time keeps retryCount tied to a single
     * path. The chain ends when the list is empty or the body already holds MAX_IMAGES.
     */
    private void uploadImages(final List<String> filePaths) {
        if (filePaths == null) {
            return;
        }
        if (filePaths.size() <= 0) {
            return;
        }
        if (countImages() < MAX_IMAGES) {
            String path = filePaths.get(0);
            filePaths.remove(0);
            uploadImageThenNext(path, filePaths);
        }
    }

    private void uploadImageThenNext(final String filePath, final List<String> filePaths) {
        retryCount++;
        ImageCensor.getInstance().checkImage(new ImageCensor.CensorCallback() {
            @Override
            public void onPass() {
                if (!active) {
                    return;
                }
                retryCount = 0;

                // Once the limit is reached the chain stops here, and any remaining paths are
                // dropped.
                if (countImages() < MAX_IMAGES) {

                    setImage(filePath);
                    // setImage inserts only after Glide finishes loading, so the countImages check
                    // for the next path may not yet see this image.
                    uploadImages(filePaths);
                }
            }

            @Override
            public void onFlagged() {
                if (!active) {
                    return;
                }
                retryCount = 0;
                showToast("你的图片太...服务器不好意思了呢");
                // A flagged photo is skipped, and the rest of the list still goes through.
                uploadImages(filePaths);
            }

            @Override
            public void onError(String message) {
                if (!active) {
                    return;
                }
                if (retryCount < 2) {
                    uploadImageThenNext(filePath, filePaths);
                } else {
                    retryCount = 0;
                    if (countImages() < MAX_IMAGES) {
                        setImage(filePath);
                        uploadImages(filePaths);
                    }
                }
            }
        }, filePath, false);
    }

    /**
     * Only the first returned photo is used. The emoji panel is closed before the censor check
     * starts.
     */
    @Override
    public void onRequestPhoto(ArrayList<PhotoInfo> result_photos) {
        if (result_photos != null) {
            if (result_photos.size() > 0) {
                String file = result_photos.get(0).getPhotoPath();
                m_ll_face_container.setVisibility(View.GONE);
                m_cb_smile.setChecked(false);
                if (countImages() < MAX_IMAGES) {
                    uploadImage(file);
                }

            }
        }
    }

    /**
     * Collects every returned path and hands the list to uploadImages, which processes it in
     * order.
     */
    @Override
    public void onRequestPhotoList(ArrayList<PhotoInfo> result_photos) {
        m_ll_face_container.setVisibility(View.GONE);
        m_cb_smile.setChecked(false);
        if (result_photos != null) {
            if (result_photos.size() > 0) {
                List<String> filePaths = new ArrayList<>();
                for (int i = 0; i < result_photos.size(); i++) {
                    String file = result_photos.get(i).getPhotoPath();
                    filePaths.add(file);
                }
                uploadImages(filePaths);
            }
        }
    }

    @Override
    public void onPhotoFailed(String reqNum) {
        m_ll_face_container.setVisibility(View.GONE);
        m_cb_smile.setChecked(false);
    }

    /**
     * While the title has focus, the bottom toolbar and the emoji panel are hidden, since they
     * only act on the body. Leaving the title or focusing the body brings the toolbar back.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.edit_title_et:
                if (hasFocus) {
                    m_bottom_layout.setVisibility(View.GONE);
                    m_ll_face_container.setVisibility(View.GONE);
                    m_cb_smile.setChecked(false);
                } else {
                    m_bottom_layout.setVisibility(View.VISIBLE);

                }

                break;
            case R.id.start_perform_tv:
                if (hasFocus) {
                    m_bottom_layout.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        m_bottom_layout.setVisibility(View.GONE);
        m_et_title.setFocusableInTouchMode(true);
        return false;
    }

    /**
     * One throttled listener for every clickable view, so rapid double taps do not open the album
     * or toggle the panel twice.
     */
    ThrottledClickListener clickListener = new ThrottledClickListener() {
        @Override
        protected void onThrottledClick(View v) {
            switch (v.getId()) {
                case R.id.parent_view:
                    if (emotionPanel != null) {
                        emotionPanel.hidePanel();
                    }
                    break;
                case R.id.cb_smile:
                    if (emotionPanel != null) {
                        emotionPanel.toggleEmoji(EditPostActivity.this);
                    }
                    break;
                case R.id.cb_add_pic:
                    int countImage = countImages();
                    if (countImage < MAX_IMAGES) {
                        // Only the remaining slots may be picked. With one image already in the
                        // body, the album allows two more.
                        int maxSelect = MAX_IMAGES - countImage;
                        if (emotionPanel != null) {
                            emotionPanel.openAlbum(EditPostActivity.this, maxSelect);
                        }
                    } else {
                        if (emotionPanel != null) {
                            emotionPanel.hidePanel();
                        }
                        showToast("最多添加三张图片!!");
                    }
                    break;
                case R.id.start_perform_tv:
                    m_ll_face_container.setVisibility(View.GONE);
                    m_fl_emoji_contanier.setVisibility(View.GONE);
                    m_cb_smile.setChecked(false);
                    break;
            }
        }
    };

    /**
     * The splash redirect runs before super.onCreate. It starts the splash screen and finishes
     * this activity when the stack index is -1; the rest of setup still runs.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        redirectToSplashIfNeeded();
        super.onCreate(savedInstanceState);
        if (!TextUtils.isEmpty(getIntent().getStringExtra("wzryTagId"))) {
            tagId = getIntent().getStringExtra("wzryTagId");
        }

        if (!AppConfig.tagEnabled) {
            tagId = "7";
        }
        // The status-bar strip is added to the decor view before setContentView inflates the
        // layout.
        initStatusBarPadding();
        setContentView(R.layout.editpostfragment);
        ActivityStack.getInstance().push(this);
        active = true;
        submitter = new PostSubmitter();

        loadingDialog = new LoadingDialog(EditPostActivity.this, R.style.MyCustomProgressDialog);
        bindViews();
        initTitleBar();
        setListeners();
    }

    private void initTitleBar() {
        View titleBar = findViewById(R.id.include_title);
        new TitleBar(this, titleBar)
                .setRootBackgroundColor(R.color.c_050c15)
                .setTitleSize(16.0F)
                .setTitleColor(FileUtils.getResourceColor(this, R.color.c_dce3e9))
                .setBackIcon(R.mipmap.back)
                .setTitle("编辑帖子")
                .setTitleSize(16.0F)
                .setCancelText("发布")
                .setCancelTextSize(14.0F)
                .setCancelTextColor(getResources().getColor(R.color.c_1b83ee))
                .setCancelClickListener(new ThrottledClickListener() {
                    @Override
                    protected void onThrottledClick(View v) {
                        // Publishing requires a non-blank trimmed title and a non-empty body. When
                        // the "force_bound_phone" preference is non-zero, the user must also have
                        // a phone number on record; otherwise the profile-completion fragment
                        // opens and nothing is submitted.
                        if (StringUtils.isEmpty(m_et_title.getText().toString().trim())) {
                            showToast("标题不能为空");
                        } else {
                            if (!TextUtils.isEmpty(m_tv_perform.getText().toString())) {
                                if (SpUtil.getInt("force_bound_phone", 0) == 0) {
                                    submitter.publish(m_et_title.getText().toString(), m_tv_perform.getText().toString(), tagId, EditPostActivity.this);
                                } else {
                                    if (UserManager.getInstance().getUser() != null
                                            && !TextUtils.isEmpty(UserManager.getInstance().getUser().getPhone())) {
                                        submitter.publish(m_et_title.getText().toString(), m_tv_perform.getText().toString(), tagId, EditPostActivity.this);
                                    } else {
                                        Analytics.openFragment(ForgetPasswordFragmentOne.class.getName(), "perfect_data");
                                    }
                                }
                            } else {
                                showToast("写点内容吧，发个图也好啊");
                            }
                        }
                    }
                }).setBackClickListener(new ThrottledClickListener() {
            @Override
            protected void onThrottledClick(View v) {
                if (emotionPanel != null) {
                    emotionPanel.hidePanel();
                }
                handleExit();
            }
        });
    }

    /**
     * On KitKat and later, the status bar is made translucent and a view the height of the status
     * bar is laid over the top of the decor. That strip shows the same colour as the title bar.
     */
    private void initStatusBarPadding() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup decorView = (ViewGroup) getWindow().getDecorView();

            View statusBarView = new View(getWindow().getContext());
            int statusBarHeight = getStatusBarHeight(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
            params.gravity = Gravity.TOP;
            statusBarView.setLayoutParams(params);
            statusBarView.setBackgroundColor(Analytics.getColor(R.color.c_050c15));
            decorView.addView(statusBarView);
        }
    }

    /**
     * Looks up the system "status_bar_height" dimension and returns 0 when the identifier is not
     * found.
     */
    private static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height",
                "dimen", "android");
        int height = 0;
        if (resourceId > 0) {
            height = resources.getDimensionPixelSize(resourceId);
        }
        return height;
    }

    private void redirectToSplashIfNeeded() {
        if (ActivityStack.currentIndex == -1) {
            ActivityStack.startActivity(this, SplashActivity.class);
            ActivityStack.getInstance().finishActivity(EditPostActivity.this);
        }
    }

    private void bindViews() {
        m_et_title = (EditText) findViewById(R.id.edit_title_et);
        m_tv_text_num = (TextView) findViewById(R.id.text_num_tv);
        m_tv_perform = (EditText) findViewById(R.id.start_perform_tv);
        m_ll_parent_view = (LinearLayout) findViewById(R.id.parent_view);
        m_fl_emoji_contanier = (FrameLayout) findViewById(R.id.fl_emoji_contanier);
        m_ll_face_container = findViewById(R.id.ll_face_container);
        m_cb_smile = (CheckBox) findViewById(R.id.cb_smile);
        m_scroll = (ScrollView) findViewById(R.id.scroll);
        m_ll_content = (LinearLayout) findViewById(R.id.content_ll);
        m_cb_add_pic = (ImageView) findViewById(R.id.cb_add_pic);
        m_bottom_layout = (LinearLayout) findViewById(R.id.bottom_layout);
        m_rll_progress = (RelativeLayout) findViewById(R.id.prgress_parent);
        m_ll_parent_view.setOnClickListener(clickListener);

    }


    /**
     * Splits on the closing tag and counts the pieces that contain an opening tag. For example,
     * "a<img>\"x\" </img>\n\n<img>\"y\" </img>\n\n" splits into "a<img>\"x\" ", "\n\n<img>\"y\" "
     * and "\n\n", giving 2. Tags typed by hand are counted the same way.
     */
    private int countImages() {
        int count = 0;
        String text = m_tv_perform.getText().toString();
        String[] split = text.split("</img>");
        for (String element : split) {
            if (element.contains("<img>")) {
                count = count + 1;
            }
        }
        return count;
    }

    /**
     * True only when the text after the last closing tag is exactly two characters and holds a
     * newline. "\n\n" qualifies, while "\nab" does not. For an empty body, String.split returns an
     * empty array, so the result is false.
     */
    private boolean endsWithNewlineSegment() {
        String text = m_tv_perform.getText().toString();
        String[] split = text.split("</img>");
        if (split != null && split.length > 0 && split[split.length - 1].contains("\n") && split[split.length - 1].length() == 2) {
            return true;
        }
        return false;
    }

    private void setListeners() {
        m_ll_parent_view.setOnClickListener(clickListener);
        // The helper controls the panel, the emoji toggle, the body input and the emoji container.
        // It is released in onDestroy.
        emotionPanel = EmojiPanelHelper.create(this).setPanelView(m_ll_face_container).setEmojiToggle(m_cb_smile).setInputText(m_tv_perform).setEmojiContainer(m_fl_emoji_contanier).setSearchInput(m_et_title).setContentView(m_ll_content);
        m_et_title.addTextChangedListener(this);
        m_cb_smile.setOnClickListener(clickListener);
        m_cb_add_pic.setOnClickListener(clickListener);

        // Keeps the soft keyboard shown when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        m_et_title.setOnTouchListener(this);
        m_et_title.setOnFocusChangeListener(this);
        m_tv_perform.setOnFocusChangeListener(this);
        m_tv_perform.setOnClickListener(clickListener);
        // Releasing back inside the title restores the bottom toolbar and consumes the key, so the
        // exit check is skipped.
        m_et_title.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    m_bottom_layout.setVisibility(View.VISIBLE);
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * If both fields are empty, the screen pops immediately. Otherwise the first back press arms
     * exit and posts a reset in 4000 ms, and a second press within that window pops. Untrimmed
     * text is tested here, so whitespace alone counts as content.
     */
    private void handleExit() {
        String title = m_et_title.getText().toString();
        String perform = m_tv_perform.getText().toString();
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(perform)) {
            ActivityStack.getInstance().pop();
        } else {
            if (!exit) {
                exit = true;
                showToast("再按一次退出，系统不会保存内容");
                exitHandler.sendEmptyMessageDelayed(MSG_RESET_EXIT, 4000);
            } else {
                ActivityStack.getInstance().pop();
            }
        }
    }

    /**
     * Created as a field, so it is bound to the looper of the thread that constructs the activity.
     * It handles only the exit reset.
     */
    private Handler exitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_RESET_EXIT) {
                exit = false;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from the album or another screen always shows the editor with the emoji panel
        // closed.
        m_cb_smile.setChecked(false);
        m_fl_emoji_contanier.setVisibility(View.GONE);
        m_ll_face_container.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                handleExit();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // When the title exceeds 20 characters, it is cut to 20 and set again. For example,
        // pasting 25 characters results in 20 and a counter of "20/20". setText fires this watcher
        // again with 20 characters, which takes the else branch.
        final int maxTitleLength = 20;
        if (maxTitleLength < s.length()) {
            m_et_title.setText(s.toString().substring(0, maxTitleLength));
            m_et_title.setSelection(m_et_title.getText().length());
            m_tv_text_num.setText(maxTitleLength + "/" + maxTitleLength);
        } else {
            m_tv_text_num.setText(s.length() + "/" + maxTitleLength);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public EditText getInputEditText() {
        return m_tv_perform;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public void close() {
        finish();
    }

    private LoadingDialog loadingDialog;

    /**
     * Dismisses the dialog created in onCreate, if there is one.
     */
    public void closeProcressDialog() {//停止,隐藏
        if (this.loadingDialog != null) {
            SocializeUtils.safeCloseDialog(this.loadingDialog);
        }
    }

    public void showToast(String msg) {
        // The toast sits at the top, offset by a quarter of the display height. On a
        // 1920-pixel-tall display that is 480 pixels down.
        int height = getWindowManager().getDefaultDisplay().getHeight();
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.TOP, 0, height / 4);
        toast.show();
    }

    public void showProcressDialog() {//开启
        if (this.loadingDialog != null) {
            SocializeUtils.safeShowDialog(this.loadingDialog);
        }
    }

    /**
     * The photo picker asks for its permissions from this screen; the results go back to it
     * through the permission helper, as BaseActivity does for the other screens.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PermissionHelper.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared before the panel is released, so censor results still in flight return without
        // touching the destroyed views.
        active = false;
        ActivityStack.getInstance().remove(this);
        if(emotionPanel!=null){
            emotionPanel.release();
        }
    }
}
