/*
 * Holds the endpoint addresses the app calls: a few hosts, full request templates joined from a
 * host and a path, and bare paths that callers join to a host themselves. Templates with %s or %d
 * slots are meant for String.format, which fills slots in order and inserts each value as is, so
 * text with spaces, & or # must be encoded before it goes in. Most templates are static but not
 * final; each was built once from the host constants, so changing one field later affects only
 * that field, and an alias such as updateErrorReportUrl keeps the string it was given.
 */
package com.zendalia.wzry.utils;

/**
 * Only static fields; nothing here opens a connection, so each address is inert until a caller
 * formats it and hands it to a network client.
 */
public class UrlConfig {
	/**********************************************外部host********************************************/
	public static final String gameHelperHost = "https://content-api.example";
	/**
	 * Ends in "?", so query parameters are appended straight after it, with no separator before
	 * the first one.
	 */
	public static final String tagsApiUrl = "https://board-site.example/api/tags?";
	/**
	 * Same pattern as tagsApiUrl; a first appended parameter that starts with "&" would leave an
	 * empty pair right after the "?".
	 */
	public static final String discussionsApiUrl = "https://board-site.example/api/discussions?";
	/**
	 * String.format with id "42" gives a path ending in "/discussions/42?", ready for further
	 * parameters.
	 */
	public static final String discussionDetailUrl = "https://board-site.example/api/discussions/%s?";
	/**
	 * A path only, with two %s slots: the user, then the offset. Pages hold 20 posts, so page
	 * index 2, counted from 0, needs offset 2 × 20 = 40; sort=-time lists newest first, following
	 * the JSON:API rule that a leading minus sorts descending.
	 */
	public static final String userCommentsPath = "/api/posts?filter[user]=%s&filter[type]=comment&sort=-time&page[limit]=20&page[offset]=%s";
	/**
	 * Ends with a slash so a post id can be appended directly, e.g. id 9 gives "/api/posts/9".
	 */
	public static final String postsPath = "/api/posts/";
	/**
	 * The filter[q] value holds spaces and colons: "-is:hidden" leaves hidden discussions out and
	 * "user:%s" narrows to one user, so the whole query must be URL-encoded before it is sent.
	 */
	public static final String discussionSearchPath = "/api/discussions?include=startUser,startPost,tags&sort=-startTime&filter[q]=-is:hidden user:%s";
	/**
	 * Path with no host and a trailing "?"; a caller joins it to a host and appends its own
	 * parameters.
	 */
	public static final String downloadInfoPath="/wzry/index/getdownloadinfo?";
	/**
	 * Private, so other classes cannot read it; within this class it builds only appListReportUrl.
	 */
	private static final String floatingAdHost = "https://ads-service.example";
	/**
	 * Prefix for the account endpoints further down, such as login, register and user info;
	 * changing it here moves all of them, since each is built from it.
	 */
	public static final String passportHost = "https://account-service.example";
	/**
	 * Ends with a slash, matching tagDiscussionsPath and discussionsPath, which start without one;
	 * joining it to one of the slash-led paths above would give a double slash.
	 */
	public static final String forumHost = "https://board-site.example/";
	/**********************************************上报程序奔溃接口**********************************************************************/
	// 软件更新失败上报接口
	public static String updateErrorUrl = gameHelperHost+ "/apk/report/updateerror?from=5";

	// 上报程序奔溃接口
	public static String apkCrashReportUrl = gameHelperHost+ "/apk/report/apkcrash?from=5";

	// 上报激活用户上报接口
	public static String activateReportUrl = gameHelperHost+ "/apk/report/activate?from=5";

	// 上报反馈接口
	public static String feedbackReportUrl = gameHelperHost+ "/apk/report/feedback?from=5&contact=%s&content=%s";

	// 开屏时上下载数据进行上报接口
	public static String openApkReportUrl = gameHelperHost+ "/apk/report/openapk?";

	// 检测软件更新上报接口
	public static String checkUpdateUrl = gameHelperHost+ "/apk/report/checkupdate?";

	// 软件更新失败上报接口
	public static String updateErrorReportUrl = updateErrorUrl;

	/**********************************************上传软件列表接口********************************************************************/
	public static String appListReportUrl = floatingAdHost+ "/api/report/applist?first_up=%d&from=%s";

	/**********************************************热点信息接口********************************************************************/

	public static String hotInformationUrl = gameHelperHost+ "/wzry/hot/information?";// 热点信息列表

	/**********************************************英雄数据接口********************************************************************/
	public static String heroDetailUrl = gameHelperHost+ "/wzry/hero/detail?hero_id=%s";

	/**
	 * No slots; the trailing "?" lets a caller append parameters without calling String.format.
	 */
	public static String freeHeroUrl = gameHelperHost+ "/wzry/hero/free?";

	/**
	 * Three slots in order: hero id as text, page number as an integer, hero name as text. Passing
	 * a String for pn makes String.format throw IllegalFormatConversionException.
	 */
	public static String heroRaidersUrl = gameHelperHost+ "/wzry/hero/raiders?hero_id=%s&pn=%d&hero_name=%s";

	/********************************************** 文章接口********************************************************************/

	public static String woolArticleUrl = gameHelperHost+ "/wzry/article/wool?pn=%d";

	/**
	 * pn is %d, so the page must be an integer type; formatting with 3 ends the query in "pn=3".
	 */
	public static String noviceArticleUrl = gameHelperHost+ "/wzry/article/novice?pn=%d";

	/**
	 * Same page rule as noviceArticleUrl; only the path segment differs.
	 */
	public static String newArticleUrl = gameHelperHost+ "/wzry/article/new?pn=%d";

	/********************************************* 装备数据接口 *******************************************************************/
	public static String equipDetailUrl = gameHelperHost+ "/wzry/equip/detail?equip_id=%s";

	/**
	 * Page-only template; String.format ignores any extra argument given after the page.
	 */
	public static String newsListUrl = gameHelperHost+ "/wzry/news/list?pn=%d";

	/**
	 * No slots and a trailing "?"; used as is, or with parameters appended.
	 */
	public static String gameColumnUrl = gameHelperHost+ "/wzry/game/column?";
	
	/**
	 * Takes one integer page number, like newsListUrl.
	 */
	public static String columnListUrl = gameHelperHost+ "/wzry/column/list?pn=%d";
	
	/**
	 * Arguments go parent_type, tags, then pn; the first two are %s and accept any object through
	 * its toString, while pn must be an integer type. Tag text containing & would start a new
	 * parameter unless encoded first.
	 */
	public static String videoListUrl = gameHelperHost+ "/wzry/video/list?parent_type=%s&tags=%s&pn=%d";

	/**
	 * Single %d page slot; calling String.format without an argument throws
	 * MissingFormatArgumentException.
	 */
	public static String newVideoUrl = gameHelperHost+ "/wzry/video/new?pn=%d";
	
	/**
	 * detail_id is %s, so a numeric id may be passed either as a number or as a String.
	 */
	public static String videoDetailUrl = gameHelperHost+ "/wzry/video/detail?detail_id=%s";



	/********************************************* 装备筛选数据接口 *******************************************************************/
	public static String equipListUrl = gameHelperHost+ "/wzry/equip/list?";

	/********************************************* 铭文数据接口 *******************************************************************/
	public static String inscriptionListUrl = gameHelperHost+ "/wzry/inscription/list?";

	/********************************************* 英雄排行数据接口 *******************************************************************/
	public static String heroRankingUrl = gameHelperHost+ "/wzry/hero/ranking?";

	/********************************************** 用户玩家经验接口********************************************************************/

	public static String experienceArticleUrl = gameHelperHost+ "/wzry/article/experience?&pn=%d";

	/**
	 * The query starts with "?&", so formatting with 2 gives "list?&pn=2", with an empty first
	 * pair before pn; experienceArticleUrl above has the same shape.
	 */
	public static String experienceListUrl = gameHelperHost+ "/wzry/experience/list?&pn=%d";

	
	
	/********************************************* 美图接口 *******************************************************************/
	public static String galleryListUrl = gameHelperHost+ "/wzry/gallery/list?pn=%d";
	
	
	
	/********************************************* 英雄接口 *******************************************************************/
	public static String heroListUrl = gameHelperHost+ "/wzry/hero/list?";
	
	
	
	/********************************************* 文章详情接口 *******************************************************************/
	public static String articleDetailUrl = gameHelperHost+ "/wzry/article/detail?detail_id=%s";
	
	
	/********************************************* article页面地址 *******************************************************************/
	public static String articleHtmlUrl = gameHelperHost+ "/wzry/article/%s.html?";
	
	/********************************************* 视频分享页面接口 *******************************************************************/
	public static String videoShareUrl = gameHelperHost+ "/wzry/video/%s.html?is_share=1";
	
	/********************************************* 美图分享页面接口 *******************************************************************/
	public static String galleryShareUrl = gameHelperHost+ "/wzry/gallery/%s.html?is_share=1";
	
	/********************************************* 关键字搜索接口 *******************************************************************/
	public static String keywordsListUrl = gameHelperHost+ "/wzry/keywords/list?pn=%d&keywords=%s";
	
	
	/********************************************* 游戏公告接口 *******************************************************************/
	public static String gameNoticeUrl = gameHelperHost+ "/wzry/game/notice?pn=%d";
	
	
	/********************************************* 版本更新接口 *******************************************************************/
	public static String versionNoticeUrl = gameHelperHost+ "/wzry/version/notice?pn=%d";
	
	
	/********************************************* 全文搜索接口 *******************************************************************/
	public static String contentSearchUrl = gameHelperHost+ "/wzry/content/search?keywords=%s&type=%s&pn=%d";
	
	
	
	/********************************************* 搜索联想词接口 *******************************************************************/
	public static String suggestWordsUrl = gameHelperHost+ "/wzry/lenovo/words?keywords=%s";
	
	
	/********************************************* 视频标签搜索接口 *******************************************************************/
	public static String videoTagsUrl = gameHelperHost+ "/wzry/video/tags?tags=%s";
	
	
	
	/********************************************* 美图详情接口 *******************************************************************/
	public static String galleryDetailUrl = gameHelperHost+ "/wzry/gallery/detail?detail_id=%s";
	
	
	
	/********************************************* 美图详情评论列表接口 *******************************************************************/
	public static String replyListUrl = gameHelperHost+ "/wzry/reply/list?comment_id=%s&pn=%d&is_detail=%d";
	
	/********************************************* 用户评论列表接口 *******************************************************************/
	public static String userCommentListUrl = gameHelperHost+ "/wzry/user/comment_list?access_token=%s&pn=%d&module_type=%d";
	
	
	/********************************************* 评论列表接口 *******************************************************************/
	public static String commentListUrl = gameHelperHost+ "/wzry/comment/list?module_type=%d&module_id=%s&pn=%d";
	
	

	/********************************************* 获取验证码接口 *******************************************************************/
	public static String createVerifyUrl = passportHost+ "/v2/user/createverify?";
	
	
	
	/********************************************* 用户登录接口 *******************************************************************/
	public static String loginUrl = passportHost+ "/v2/user/login?";
	
	
	
	/********************************************* 用户注册接口 *******************************************************************/
	public static String registerUrl = passportHost+ "/v2/user/register?";

	
	/********************************************* 修改昵称接口 *******************************************************************/
	public static String changeNickNameUrl = passportHost +"/v2/user/changeNickName?access_token=%s";
	
	
	
	/********************************************* 用户忘记密码接口 *******************************************************************/
	public static String forgetUrl= passportHost+ "/v2/user/forget?";
	
	
	/********************************************* 修改密码接口 *******************************************************************/
	public static String changePasswordUrl = passportHost+ "/v2/user/chpassword?code=%s&telephone=%s";
	
	
	/********************************************** 第三方登录接口********************************************************************/
	public static String oauthLoginUrl = passportHost +"/v2/user/oauthLogin?";
	
	
	/********************************************** QQ第三方登录接口********************************************************************/
	public static String qqOauthLoginUrl = passportHost +"/v2/user/QqOauthLogin?";
	
	
	/********************************************** 微信第三方登录接口********************************************************************/
	public static String wxOauthLoginUrl = passportHost+ "/v2/user/wxOauthLogin?";
	
	
	/********************************************** 获取用户信息接口******************************************************************/
	public static String getUserInfoUrl = passportHost+ "/v2/user/getUserInfo?access_token=%s";
	
	/********************************************** 添加或修改头像列表********************************************************************/
	public static String avatarListUrl = gameHelperHost+ "/wzry/avatar/list?";
	
	/********************************************** 新增评论接口********************************************************************/
	public static String commentUrl = gameHelperHost+ "/wzry/comment/comment?access_token=%s";
	
	/********************************************** 新增回复接口********************************************************************/
	public static String replyUrl = gameHelperHost+ "/wzry/comment/reply?access_token=%s";
	
	/********************************************** 图片上传接口(multipart, part "file"; 返回 error_code 与 url)********************************************************************/
	public static String imageUploadUrl = gameHelperHost+ "/wzry/upload/image";
	
	/********************************************** 修改头像接口********************************************************************/
	public static String changeAvatarUrl = passportHost+ "/v2/user/changeAvatar?access_token=%s";
	
	/********************************************** 绑定手机号接口********************************************************************/
	public static String changePhoneUrl = passportHost+ "/v2/user/changePhone?access_token=%s";
	
	/********************************************** 获取评论详情********************************************************************/
	public static String commentDetailUrl = gameHelperHost+ "/wzry/comment/detail?comment_id=%s";
	
	/********************************************** 用户消息列表********************************************************************/
	public static String messageListUrl = gameHelperHost+ "/wzry/user/message_list?access_token=%s";
	
	/********************************************** 用户信息********************************************************************/
	public static String userInfoUrl = gameHelperHost+ "/wzry/user/info?access_token=%s";
	
	/********************************************** 关注页面接口********************************************************************/
	public static String explainIndexUrl = gameHelperHost+ "/wzry/explain/index?pn=%d&e_ids=%s&access_token=%s";
	
	/********************************************** 关注页面接口2********************************************************************/
	public static String newVideoListUrl = gameHelperHost+ "/wzry/video/new_list?access_token=%s&k_id=%s&pn=%d";
	
	/********************************************** 视频标签列表接口********************************************************************/
	public static String newVideoTagsUrl = gameHelperHost+ "/wzry/video/new_tags?access_token=%s&k_ids=%s";
	
	/********************************************** 全部视频标签列表接口********************************************************************/
	public static String allVideoTagsUrl = gameHelperHost+ "/wzry/video/all_tags?access_token=%s";
	
	/********************************************** 关注页面视频详情接口********************************************************************/
	public static String newVideoDetailUrl = gameHelperHost+ "/wzry/video/new_detail?access_token=%s&v_id=%s";
	
	/********************************************** 关注页面解说视频详情接口********************************************************************/
	public static String explainVideoDetailUrl = gameHelperHost+ "/wzry/explain/video_detail?e_id=%s&v_id=%s&access_token=%s";
	
	/********************************************** 比赛直播页面接口********************************************************************/
	public static String matchIndexUrl = gameHelperHost+ "/wzry/match/index?pn=%d";
	
	/********************************************** 比赛直播详情页接口********************************************************************/
	public static String matchDetailUrl = gameHelperHost+ "/wzry/match/detail?m_id=%s&pn=%d";
	
	/* 比赛直播视频详情页 */
	public static String matchVideoDetailUrl = gameHelperHost+ "/wzry/match/video_detail?m_id=%s&v_id=%s";
	
	/* 比赛直播历史视频列表 */
	public static String matchVideoHistoryUrl = gameHelperHost+ "/wzry/match/video_history?m_id=%s";
	
	/* 比赛直播历史视频列表 */
	public static String matchVideoHistoryDetailUrl = gameHelperHost+ "/wzry/match/video_history?m_id=%s&v_id=%s&type=%s";
	
	/* 话题首页 */
	public static String topicIndexUrl = gameHelperHost+ "/wzry/topic/index?pn=%s&access_token=%s";
	
	/* 话题视频详情页 */
	public static String topicVideoDetailUrl = gameHelperHost+ "/wzry/topic/video_detail?t_id=%s&access_token=%s";
	
	/* 话题视频历史列表 */
	public static String topicVideoHistoryUrl = gameHelperHost+ "/wzry/topic/video_history?t_id=%d";
	
	/* 关注话题 */
	public static String attentionTopicUrl = gameHelperHost+ "/wzry/attention/topic?access_token=%s";
	
	/* 解说列表页 */
	public static String explainListUrl = gameHelperHost+ "/wzry/explain/list?access_token=%s";
	
	/* 解说首页 */
	public static String explainDetailUrl = gameHelperHost+ "/wzry/explain/detail?e_id=%s&pn=%d&access_token=%s";
	
	/* 关注解说列表 */
	public static String attentionExplainListUrl = gameHelperHost+ "/wzry/attention/explain_list?e_ids=%s&pn=%d&access_token=%s";
	
	/* 关注话题分页列表 */
	public static String attentionTopicListUrl = gameHelperHost+ "/wzry/attention/topic_list?t_ids=%s&pn=%d&access_token=%s";
	
	/* 解说视频历史 */
	public static String explainVideoHistoryUrl = gameHelperHost+ "/wzry/explain/video_history?e_id=%d";
	
	/* 添加关注解说 */
	public static String attentionExplainUrl = gameHelperHost+ "/wzry/attention/explain?access_token=%s";
	
	/* 添加关注话题 添加/删除  通用 */
	public static String attentionCheckUrl = gameHelperHost+ "/wzry/attention/check?type=%s&attention_id=%s&access_token=%s";
	
	/* 关注关键字列表 */
	public static String attentionKeywordsUrl = gameHelperHost+ "/wzry/attention/keywords?access_token=%s";
	
	
	/*********************************联网统计上报*************************************/
	/**联网时间统计接口**/
	public static String statisticsReportUrl = gameHelperHost+ "/apk/report/statistics?";
	
	/**
	 * Path with no leading slash, meant to follow forumHost. The tag goes inside filter[q] after a
	 * space, so tag "news" makes the value "-is:hidden tag:news", which needs encoding before it
	 * is sent.
	 */
	public static String tagDiscussionsPath = "api/discussions?include=startUser,startPost,tags&filter[q]=-is:hidden tag:%s";
	/**
	 * Same query as tagDiscussionsPath without the tag term and with no slot, so it can be used
	 * without String.format; unlike discussionSearchPath, neither of these two sets a sort order.
	 */
	public static String discussionsPath = "api/discussions?include=startUser,startPost,tags&filter[q]=-is:hidden";
}
