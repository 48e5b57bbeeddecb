/*
 * Sends an image, as a URL or a file path, to the Baidu AIP image censor's antiporn model on a
 * background executor and posts onError, onFlagged or onPass to the main thread. One lazily
 * created instance holds the client, the callback and the flagged and checkPassed flags, which
 * checkImage resets, parseResult sets and the posted results read.
 */
package com.zendalia.wzry.picture;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.baidu.aip.imagecensor.AipImageCensor;
import com.baidu.aip.imagecensor.EImgType;
import com.zendalia.wzry.content.TaskExecutor;
import com.zendalia.wzry.framework.ActivityStack;
import com.zendalia.wzry.utils.SpUtil;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageCensor {

	public interface CensorCallback {
		void onError(String err);

		void onFlagged();

		void onPass();
	}

	// Baidu AIP image censor credentials
	private static final String appId = "YOUR_APP_ID";
	private static final String apiKey = "YOUR_API_KEY";
	private static final String secretKey = "YOUR_SECRET_KEY";

	private static ImageCensor instance;

	private final String normalConclusion = "正常";
	private final String sexyConclusion = "性感";

	private boolean flagged = false;
	private boolean checkPassed = true;
	/**
	 * Replaced in the constructor by the stored image_sexy_switch value, or 0.5 when none is
	 * saved.
	 */
	private float sexyThreshold = 0.8f;

	private AipImageCensor client;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private CensorCallback callback;

	private ImageCensor() {
		sexyThreshold = SpUtil.getFloat("image_sexy_switch", 0.5f);
	}

	/**
	 * The second null test under the class lock keeps two racing first calls from building two
	 * instances.
	 */
	public static ImageCensor getInstance() {
		if (instance == null) {
			synchronized (ImageCensor.class) {
				if (instance == null) {
					instance = new ImageCensor();
				}
			}
		}
		return instance;
	}

	public void checkImage(final CensorCallback callback, final String image, final boolean isUrl) {
		showToast("图片审核中!!!");
		// Posted results read this field when they run, not the argument, so they reach the
		// callback set last.
		this.callback = callback;
		// Each check starts as passed and not flagged; an error only holds back its own image.
		checkPassed = true;
		flagged = false;
		// Built on the first check and reused; connecting may take up to 2 seconds and reading up
		// to 60.
		if (client == null) {
			client = new AipImageCensor(appId, apiKey, secretKey);
			client.setConnectionTimeoutInMillis(2000);
			client.setSocketTimeoutInMillis(60000);
		}

		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				JSONObject resp;
				if (isUrl) {
					resp = client.imageCensorComb(image, EImgType.URL,
							Arrays.asList("antiporn"), null);
				} else {
					resp = client.imageCensorComb(image, EImgType.FILE,
							Arrays.asList("antiporn"), null);
				}

				// Without a result object the response's error_msg is reported; if that is missing
				// too, no callback runs at all.
				JSONObject result = null;
				try {
					result = resp.getJSONObject("result");
				} catch (JSONException e) {
					try {
						final String errMsg = resp.getString("error_msg");
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								checkPassed = false;
								if (ImageCensor.this.callback != null) {
									ImageCensor.this.callback.onError(errMsg);
								}
							}
						});
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					e.printStackTrace();
				}

				if (result != null) {
					try {
						// 审核结果中的 antiporn 模型审核结果
						JSONObject antiResult = result.getJSONObject("antiporn");
						// An error inside parseResult leaves flagged false and checkPassed false,
						// so neither branch below posts and only onError is seen.
						parseResult(antiResult);
						// flagged and checkPassed are instance fields set by parseResult and the
						// error paths. onPass is posted only when the image is not flagged and
						// checkPassed is still true for this check.
						if (flagged) {
							// 图片审核确认有问题
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									if (ImageCensor.this.callback != null) {
										ImageCensor.this.callback.onFlagged();
									}
								}
							});

						} else if (checkPassed) {
							// 网络请求未出现异常，且图片未被判断有问题，则图片通过审核
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									if (ImageCensor.this.callback != null) {
										ImageCensor.this.callback.onPass();
									}
								}
							});

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
		});
	}

	/**
	 * The toast sits a quarter of the display height below the top, 480 pixels on a 1920-pixel
	 * display; with no activity nothing shows.
	 */
	public void showToast(String message) {
		Activity topActivity = ActivityStack.getInstance().peek();
		if (topActivity != null) {
			int height = topActivity.getWindowManager().getDefaultDisplay()
					.getHeight();
			Toast toast = Toast.makeText(topActivity, message,
					Toast.LENGTH_LONG);
			toast.setGravity(Gravity.TOP, 0, height / 4);
			toast.show();
		}
	}

	/**
	 * The normal conclusion clears flagged, any unknown one sets it, and the sexy conclusion
	 * compares the second result entry's probability with sexyThreshold: at 0.5, a probability of
	 * 0.62 flags the image and exactly 0.5 does not. Runs on the executor thread.
	 */
	private void parseResult(final JSONObject result) {
		try {
			String conclusion = result.getString("conclusion");

			if (TextUtils.equals(conclusion, normalConclusion)) {
				flagged = false;
			} else if (TextUtils.equals(conclusion, sexyConclusion)) {
				JSONArray resultArray = result.getJSONArray("result");
				JSONObject resultObject = (JSONObject) resultArray.get(1);

				flagged = Float.valueOf(resultObject.getString("probability")) > sexyThreshold;

			} else {
				flagged = true;
			}
		} catch (JSONException e) {
			try {
				final String errMsg = result.getString("error_msg");
				// Set here, before checkImage reads it, so an error is not also reported as a pass.
				checkPassed = false;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (ImageCensor.this.callback != null) {
							ImageCensor.this.callback.onError(errMsg);
						}
					}
				});
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}
	}
}
