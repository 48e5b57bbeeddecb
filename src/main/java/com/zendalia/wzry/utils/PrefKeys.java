/*
 * Collects the string names under which settings and flags are stored, plus two relative storage
 * directory paths. A stored value is found only by its exact string, so changing a value here
 * loses access to anything saved under the old one, while renaming a field alone changes nothing
 * stored.
 */
package com.zendalia.wzry.utils;

public class PrefKeys {
	/**
	 * Relative, with no leading or trailing slash; it equals appDirPath followed by "download".
	 */
	public static final String downloadDirPath = "zendalia/wanka/download";
	public static final String initAdKey = "initad";// 开屏广告
	public static final String isDayKey = "isday";// 是否为白天模式
	public final static String imageSexySwitchKey = "image_sexy_switch";
	public static final String drainageSwitchKey = "drainage_switch";
	public static final String compelUpdateKey = "is_compel_update";
	public static final String forceBoundPhoneKey = "force_bound_phone";// 强制绑定手机
	
	
	// 停止启动时接口对上报软件名称列表的控制
	public static final String sendAppsKey = "send_apps";
	
	// 停止视频播放的开关
	public static final String videoSwitchKey = "video_switch";

	// 全局的间隔上次请求软件的时间
	public static final String lastRequestUpdateKey = "lastrequestupdata";
	// 本地存储目录
	public static final String appDirPath = "zendalia/wanka/";

	public static final String clickStartKey = "click_start";
	//推送标记的存储key，控制是否显示推送消息
	public static final String isPushKey = "is_push";
	//是否过滤静音模式下的推送消息
	public static final String switchClearKey = "switch_clear";
	public static final String switchCallKey = "switch_call";
	public static final String switchNotificationKey = "switch_notification";
	
	/**
	 * Fields declared without final, as here, can be reassigned by any code at run time, and reads
	 * made afterwards get the new name instead of the one written here.
	 */
	public static String strategyActiveKey = "hj_Strategy_active";// 激活标记
	public static String activeTimeKey = "hj_wanka_active_stime";// 激活时间
	public static String catchDataKey = "wangzhecatchdata";// 激活后获取的激活存储数据
																// 版本等数据
	public static String catchTextKey = "wangzhemingwencatch";
	/** 请求接口是否返回成功json存储key **/
	public static String interceptKey = "isintercept";
	/** 清理没存储key **/
	public static String clearNoKey = "clear_no";

	public static String openAppSplashUrlKey = "openapp_splash_url";
	public static String isSplashKey = "is_splash";// 广告开关
	public static String titleKey = "title";// 壳子title
	public static String isLoadNetImageKey = "is_load_net_image";// 是否加载广告图片开关
	public static String isFirstStartKey = "is_first_start";// 是否第一次启动程序
	public static String showLoadImageDialogKey = "is_show_load_image_dialog";// 是否显示弹出流量框
	public static String splashSkipTypeKey = "splash_skip_type";//开屏跳转类型
	public static String splashSkipValueKey = "splash_skip_value";//开屏跳转值
	public static String splashShowTimeKey = "splash_show_time";//开屏倒计时
	/**
	 * The value must stay exactly as spelled, since data saved earlier is looked up by this
	 * string.
	 */
	public static String searchListKey = "seach_list";
	
	/**
	 * Same rule as searchListKey: keep the value as written, or earlier saved state is no longer
	 * found.
	 */
	public static String isWelcomeKey = "is_welome";// 是否显示欢迎界面
	public static String showHintClearCacheKey = "is_show_hint_clear_cache";// 是否显示提示清理缓存
	public static String contentUvTimeKey = "content_uv_time";// 是否需要上报uv统计
	public static String splashEndTimeKey = "splash_end_time";
	
































	/****************************************QQ接口**************************************************/
	public static final String qqTokenKey = "qq_token";
	
	/****************************************登录接口**************************************************/
	public static String loginTypeKey = "login_type";
	/**
	 * Declared final, unlike the login keys around it, so it cannot be reassigned.
	 */
	public static final String loginTokenKey = "login_token";
	/**
	 * Keep this value exactly as written; it is the lookup string for data already saved.
	 */
	public static String phoneNumKey = "phont_num";
	public static String expireTimeKey= "expire_time";
	public static String firstLoginTimeKey = "first_login_time";
	
	
	/****************************************联网统计**************************************************/
	public static final String statisticsMaxRequestKey="hj_Strategy_Statistics_time_setting_max_request_oneday";
	public static final String statisticsReportErrorLogKey="hj_Strategy_Statistics_time_setting_report_error_log";
}
