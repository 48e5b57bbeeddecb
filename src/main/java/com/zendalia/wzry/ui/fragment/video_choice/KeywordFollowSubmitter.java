package com.zendalia.wzry.ui.fragment.video_choice;

import android.text.TextUtils;

import com.zendalia.wzry.framework.AppLogger;
import com.zendalia.wzry.framework.net.HttpRequest;
import com.zendalia.wzry.framework.net.RequestCallback;
import com.zendalia.wzry.utils.UrlConfig;

import java.util.HashMap;

import org.json.JSONObject;

import retrofit2.Call;

public class KeywordFollowSubmitter {

	private String keywordIds;
	String accessToken = "";
	/**
	 * 设置参数
	 * @param keywordIds
	 * @param accessToken
	 */
	public void setParams(String keywordIds, String accessToken) {
		this.keywordIds = keywordIds;
		this.accessToken = accessToken;
	}

	/**
	 * 提交已关注的标签
	 */
	public void submitFollow() {

		// accessToken fills the placeholder in attentionKeywordsUrl; it stays "" if setParams was
		// never called.
		String url = String.format(UrlConfig.attentionKeywordsUrl, accessToken);
		HttpRequest<String> httpRequest = new HttpRequest<String>(UrlConfig.gameHelperHost);
		httpRequest.url(url);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("keyword_ids", keywordIds);

		httpRequest.params(params);

		httpRequest.execute(new RequestCallback<String>() {

			@Override
			public void onSuccess(Call<String> call, String response) {
				{

					// Only a 2xx response arrives here. parseErrorCode returns "" when the body is
					// not JSON or has no "error_code", and nothing is logged in that case.
					String errorCode = parseErrorCode(response);

					if (!TextUtils.isEmpty(errorCode)) {

						if (errorCode.equals("0")) {
							AppLogger.log("上传关注标签成功！");
						} else {
							AppLogger.log("上传关注标签失败！");
						}
					}

				}
			}

			@Override
			public void onFailure(Call<String> call, Throwable t) {
				AppLogger.log("上传关注标签失败 ： " + t);
			}
		});
	}

	/**
	 * 解析当前是否标签提交成功
	 *
	 * @param json
	 */
	private String parseErrorCode(String json) {

		String error_code = "";
		try {

			JSONObject jsonObject = new JSONObject(json);

			// getString throws when the key is missing. The catch below then leaves error_code as
			// "".
			error_code = jsonObject.getString("error_code");

		} catch (Exception e) {
			e.printStackTrace();
			AppLogger.log("解析数据失败！");
		}

		return error_code;
	}
}
