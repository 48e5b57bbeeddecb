/*
 * Gathers device, OS, network, cell and app details into one process-wide instance, appends them
 * to request URLs as query parameters, and builds a cached User-Agent string. The constructor runs
 * init, which fills each cached field once through lazy getters; a later getter call reloads a
 * value only while its field is still empty. The device id (cuid) is looked up in app preferences,
 * then system settings, then an encrypted file on external storage, and is generated and written
 * back to those stores when all are empty. Device and network identifiers are encrypted with the
 * cuid and URL-encoded before being appended; the other values go in plain or only URL-encoded.
 */
package com.zendalia.wzry.framework.base.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebSettings;

import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.picture.tools.StringUtils;
import com.zendalia.wzry.utils.AppConfig;
import com.zendalia.wzry.utils.Analytics;
import com.zendalia.wzry.account.UserManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Properties;
import java.util.UUID;

/**
 * 公共参数生产者
 */

public class CommonInfoProducer {

    private static final String LOG_TAG = "CommonInfoProducer";
    /**
     * Codes sent as net_type; getNetType only ever yields WIFI, one of the 2G to 5G levels, or
     * UNKNOWN.
     */
    public static final int NET_LEVEL_WIFI = 1; // wifi
    public static final int NET_LEVEL_2G = 2;
    public static final int NET_LEVEL_3G = 3;
    public static final int NET_LEVEL_4G = 4;
    public static final int NET_LEVEL_5G = 5;
    public static final int NET_LEVEL_UNKNOWN = 6; // unknow type
    public static final int NET_LEVEL_ETHERNET = 18;
    public static final int NET_LEVEL_OTHER = 19;
    public static final int NET_LEVEL_MOBILE_MAX = 20;
    public static final int NET_LEVEL_MOBILE_EXTRA = 21;

    public static final String DOWNLOAD_NET_LEVEL_KEY = "download_net_level";

	/**
	 * 加入到UA里面去的内容
	 */
	public static final String USER_AGENT_SUFFIX = " Wzry/13.0.1.0";
	
	
	// ====================================================CUID========================================================
	private static final String CUID_SETTINGS_KEY = "com.zendalia.stub.cuid.20140311.v1";
	/**
	 * Used as both cipher arguments when writing and reading the external storage backup, so
	 * changing it makes existing backup files fail to decrypt, and readCuidFromSdcard then returns
	 * "".
	 */
	private static final String CUID_SECRET = "REPLACE_WITH_KEY";
	/**
	 * Resolved against the external storage root by both the reader and the writer of the backup.
	 */
	private static final String CUID_FILE_PATH = "zendalia/.cuid";

	private static final String APP_ID_KEY = "app_id";
	private static final String PLACEHOLDER_ID = "0000";
	private static final String CHANNEL_ID_KEY = "channel_id";
	private static final String SDK_VERSION_KEY = "sdk_version";
	private static final String DEFAULT_CHANNEL = "0000";

	/**
	 * Created once by getInstance; every other member is reached through this instance.
	 */
	private static CommonInfoProducer instance = null;

	/**
	 * Whatever Context was passed to the first getInstance call, kept for the life of the process.
	 */
	private Context context = null;
	private String appId = PLACEHOLDER_ID;
	private String channelId = DEFAULT_CHANNEL;	
	private String osVersion = "";
	private String reservedText = "";
	/**
	 * Unlike the other fields this is public and static; getImei treats any non-empty value here
	 * as already loaded.
	 */
	public static String imei = "";
	private String imsi = "";
	private String cuid = "";
	private int netLevel = NET_LEVEL_UNKNOWN;
	private String deviceModel = "";
	/**
	 * The four cell fields are filled only by initCellInfo during init, so URLs carry the values
	 * from process start.
	 */
	private String mcc = "0";
	private String mnc = "0";
	private String lac = "0";
	private String cellId = "0";
	private String macAddress = "";

	private String androidId = "";

	private String appVersionName = "";

	private String osLevel = "";

	private String bssid = "";

	private String resolution = "";
	private int densityDpi = 0;

	private String clientIp = "";
	/**
	 * Static, so the first built User-Agent is reused for the rest of the process.
	 */
	private static String userAgentCache = null;
	private int versionCode = 0;
	private String logSwitch = "";

	/**
	 * Loaded on first use by getHjInfo and then kept.
	 */
	private Properties hjInfoProperties = null;
	

    public String getLogSwitch() {
        if(TextUtils.isEmpty(logSwitch)) {
            // Missing key gives "0"; if the key is present but empty, the file is consulted again
            // on the next call.
            logSwitch = getHjInfo().getProperty("logSwitch", "0");
        }
        return logSwitch;
    }

	/**
	 * 获取操作系统版本
	 * 
	 * @return
	 */
	private String getOsVersion() {
		if (TextUtils.isEmpty(osVersion)) {
			osVersion = android.os.Build.VERSION.RELEASE;
			if (TextUtils.isEmpty(osVersion)) {
				osVersion = "0.0";
			} else {
				// Underscores become hyphens, as in getDeviceModel, for example "8.1_x" becomes
				// "8.1-x".
				osVersion = osVersion.replace("_", "-");
			}

		}
		return osVersion;
	}

	/**
	 * 获取设备号 imei
	 * 
	 * @return
	 */
	private String getImei() {
		// An empty result, for example when phone-state access is refused, leaves the field empty,
		// so the lookup is repeated on every later call.
		if (TextUtils.isEmpty(imei)) {

			try {
				if (Analytics.canReadPhoneState(false)) {

					TelephonyManager tm = (TelephonyManager) context
							.getSystemService(Context.TELEPHONY_SERVICE);
					if (tm != null) {
						imei = tm.getDeviceId();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Null or any value containing ':' becomes "".
			imei = sanitizeInfo(imei);
		}
		return imei;
	}

	/**
	 * 获取IMSI信息
	 * 
	 * @return
	 */
	private String getImsi() {
		if (TextUtils.isEmpty(imsi)) {
			try {
				if (Analytics.canReadPhoneState(false)) {
					TelephonyManager tm = (TelephonyManager) context
							.getSystemService(Context.TELEPHONY_SERVICE);
					if (tm != null) {
						imsi = tm.getSubscriberId();
					}
					// Runs only inside the permission branch; when access is refused the field
					// simply stays "".
					imsi = sanitizeInfo(imsi);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return imsi;
	}

	private String getCuid() {
		// The preference cache is checked first; createCuid, with its slower settings and file
		// lookups, runs only when that cache is empty.
		if (TextUtils.isEmpty(cuid)) {
			cuid = getCuidFromSettings();
			if (TextUtils.isEmpty(cuid)) {
				cuid = createCuid();
				if (!TextUtils.isEmpty(cuid)) {
					SharedPreferences preferences = context.getSharedPreferences("hj_settings", Context.MODE_PRIVATE);
					// commit writes synchronously, so the id is in preferences before this
					// returns.
					preferences.edit().putString("hj_cuid_cache",cuid).commit();
				}
			}
		}
		return cuid;
	}

	/**
	 * 获取网络连接类型
	 * 
	 * @return
	 */
	private int getNetType() {
		// Not cached: each URL gets the network in use at call time. When no network is active or
		// any call throws, the catch leaves NET_LEVEL_UNKNOWN; types other than wifi and mobile
		// also stay UNKNOWN.
		int netType = NET_LEVEL_UNKNOWN;
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null) {
				NetworkInfo nf = cm.getActiveNetworkInfo();
				int type = nf.getType();
				if (type == ConnectivityManager.TYPE_WIFI) {
					netType = NET_LEVEL_WIFI;
				} else if (type == ConnectivityManager.TYPE_MOBILE) {
					netType = getNetTypeLevel(nf.getSubtype());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return netType;
	}

	/**
	 * 获取设备型号
	 * 
	 * @return
	 */
	private String getDeviceModel() {
		if (TextUtils.isEmpty(deviceModel)) {
			String model = android.os.Build.MODEL;
			if (TextUtils.isEmpty(model)) {
				model = "NUL";
			} else {
				model = model.replace("_", "-");
			}
			String brand = android.os.Build.MANUFACTURER;
			if (TextUtils.isEmpty(brand)) {
				brand = "NUL";
			} else {
				brand = brand.replace("_", "-");
			}
			// The first underscore separates brand from model, which is why underscores inside
			// each part are replaced: brand "X_Y" with model "M1" gives "X-Y_M1".
			deviceModel = brand + "_" + model;
		}
		return deviceModel;
	}

	/**
	 * 获取mac地址
	 * 
	 * @return
	 */
	private String getMacAddress() {
		if (TextUtils.isEmpty(macAddress)) {
			try {
				WifiManager wm = (WifiManager) context
						.getSystemService(Context.WIFI_SERVICE);
				if (wm != null) {
					WifiInfo info = wm.getConnectionInfo();
					if (info != null) {
						macAddress = info.getMacAddress();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A null from the platform is normalised to "", so the empty check above keeps
			// retrying until a real value arrives.
			if (TextUtils.isEmpty(macAddress)) {
				macAddress = "";
			}
		}
		return macAddress;
	}

	/**
	 * 获取android id
	 * 
	 * @return
	 */
	private String getAndroidId() {
		if (TextUtils.isEmpty(androidId)) {
			try {
				androidId = Settings.Secure.getString(context.getContentResolver(),
						Settings.Secure.ANDROID_ID);
			} catch (Exception e) {
				LogUtils.error(LOG_TAG, "Settings.System.getString or putString failed");
				e.printStackTrace();
			}
			if (TextUtils.isEmpty(androidId)) {
				androidId = "";
			}
		}
		return androidId;
	}

	/**
	 * 获取系统API等级
	 * 
	 * @return
	 */
	private String getOsLevel() {
		if (TextUtils.isEmpty(osLevel)) {
			// SDK_INT is an int, so this always yields a non-empty digit string and the "0"
			// fallback below is not reached.
			osLevel = String.valueOf(Build.VERSION.SDK_INT);
			if (TextUtils.isEmpty(osLevel)) {
				osLevel = "0";
			}
		}
		return osLevel;
	}

	/**
	 * 获取当前wifi的bssid
	 * 
	 * @return
	 */
	private String getBssid() {
		if (TextUtils.isEmpty(bssid)) {
			try {
				WifiManager wm = (WifiManager) context
						.getSystemService(Context.WIFI_SERVICE);
				if (wm != null) {
					WifiInfo info = wm.getConnectionInfo();
					if (info != null) {
						bssid = info.getBSSID();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (TextUtils.isEmpty(bssid)) {
				bssid = "";
			}
		}
		return bssid;
	}

	/**
	 * 获取屏幕分辨率, 格式: 宽_高
	 * 
	 * @return
	 */
	@SuppressLint("NewApi")
	private String getResolution() {
		if (TextUtils.isEmpty(resolution)) {
			try {
				Display display = ((WindowManager) context
						.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
				// getSize is used above HONEYCOMB_MR2; older levels use the width and height
				// getters. Either way the result is "width_height".
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
					Point point = new Point();
					display.getSize(point);
					resolution = point.x + "_" + point.y;
				} else {
					resolution = display.getWidth() + "_" + display.getHeight();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (TextUtils.isEmpty(resolution)) {
				resolution = "";
			}
		}
		return resolution;
	}

	/**
	 * 获取屏幕dpi
	 * 
	 * @return
	 */
	private int getDpi() {
		// Zero marks "not loaded"; a failed lookup leaves zero and is retried on the next call.
		if (densityDpi == 0) {
			try {
				WindowManager wm = (WindowManager) context
						.getSystemService(Context.WINDOW_SERVICE);
				DisplayMetrics metrics = new DisplayMetrics();
				wm.getDefaultDisplay().getMetrics(metrics);
				densityDpi = metrics.densityDpi;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return densityDpi;
	}

	/**
	 * 获取wifi下的本机ip
	 * 
	 * @return
	 */
	private String getClientIp() {
		if (TextUtils.isEmpty(clientIp)) {
			try {
				WifiManager wm = (WifiManager) context
						.getSystemService(Context.WIFI_SERVICE);
				if (wm != null) {
					WifiInfo info = wm.getConnectionInfo();
					if (info != null) {
						int ip = info.getIpAddress();
						StringBuffer sb = new StringBuffer();
						sb.append(ip & 0xff).append(".");
						sb.append(ip >> 8 & 0xff).append(".");
						sb.append(ip >> 16 & 0xff).append(".");
						clientIp = sb.append(ip >> 24 & 0xff).toString();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (TextUtils.isEmpty(clientIp)) {
				clientIp = "";
			}
		}
		return clientIp;
	}

	/**
	 * Reads operator codes and the serving cell only when both location permissions are granted;
	 * otherwise the "0" defaults stay.
	 */
	private void initCellInfo() {
		try {
			if (hasPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION)
					&& hasPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                TelephonyManager tm = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    CellLocation cl = tm.getCellLocation();
                    String oper = tm.getNetworkOperator();
                    // The operator string is split after three characters: "46000" gives mcc "460"
                    // and mnc "00". mnc is taken from it only while still unset, and a CDMA cell
                    // below overwrites it with the system id.
                    if (oper != null && oper.length() > 3){
                        mcc = oper.substring(0,3);
                        if (TextUtils.isEmpty(mnc) || "0".equals(mnc)) {
                            mnc = oper.substring(3);
                        }
                    }
                    if ((cl != null) && (cl instanceof GsmCellLocation)) {
                        GsmCellLocation location = (GsmCellLocation) cl;
                        lac = "" + location.getLac();
                        cellId = "" + location.getCid();
                    } else if ((cl != null) && (cl instanceof CdmaCellLocation)) {
                        CdmaCellLocation location = (CdmaCellLocation) cl;
                        lac = "" + location.getNetworkId();
                        cellId = "" + location.getBaseStationId();
                        mnc = "" + String.valueOf(location.getSystemId());
                    }
                }
            }
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs even after an exception, so lac and cellId are never empty or contain ':'; such
			// values become "0".
			lac = defaultIfInvalid(lac);
			cellId = defaultIfInvalid(cellId);
		}
	}

	private String getCuidFromSettings() {

		SharedPreferences preferences = context.getSharedPreferences("hj_settings", Context.MODE_PRIVATE);
		// Returns "" when nothing has been cached yet, which getCuid treats as "not found".
		return preferences.getString("hj_cuid_cache","");
	}

	/**
	 * 生成cuid, CUID = hash(IMEI+androidId+uuid)
	 * 
	 * @return
	 */
	public String createCuid() {
		// Sources are tried in order: system settings, then the external storage backup, then a
		// fresh value. Whichever source supplies the id, it is copied to the stores that may lack
		// it, so later lookups find it earlier in the chain.
		LogUtils.debug(LOG_TAG, "**** createCuid ****" );

		// imei
		String imeiValue = getImei();
		String androidIdValue = getAndroidId();
		LogUtils.debug(LOG_TAG, "imei " + imeiValue );
		LogUtils.debug(LOG_TAG, "android id = " + androidIdValue );

		String cuid = "";

		try {
			cuid = Settings.System.getString(context.getContentResolver(), CUID_SETTINGS_KEY);
			LogUtils.debug(LOG_TAG,  "<<< Try to get CUID from sys : " + cuid );
		} catch (Exception ex) {
			LogUtils.error(LOG_TAG, "Settings.System.getString or putString failed");
		}

		if (!TextUtils.isEmpty(cuid)) {
			writeCuidToSdcard(cuid);
		}

		// 读取sdcard中备份的cuid
		if (TextUtils.isEmpty(cuid)) {
			cuid = readCuidFromSdcard();
			if (!TextUtils.isEmpty(cuid)) {
				LogUtils.debug(LOG_TAG,  "<<< Get CUID from ext : " + cuid );
				saveCuidToSettings(CUID_SETTINGS_KEY , cuid);
			}
		}

		if (TextUtils.isEmpty(cuid)) {
			String uuid = UUID.randomUUID().toString();
			LogUtils.debug(LOG_TAG,  "uuid: " + uuid );
			cuid = imeiValue + androidIdValue + uuid;
			// The UUID is random, so two generations on one device give different ids; only the
			// stored copies keep the id stable.
			cuid = FileHashUtils.digest(cuid.getBytes(),true);
			LogUtils.debug(LOG_TAG,  "CUID-generated: " + cuid );
			saveCuidToSettings(CUID_SETTINGS_KEY , cuid);
			writeCuidToSdcard(cuid);

		}
		return cuid;
	}

	/**
	 * 验证信息是否合法
	 * 
	 * @param info
	 * @return
	 */
	private String sanitizeInfo(String info) {
		// Colon-bearing values are blanked as well as null or empty ones, so "12:34" becomes ""
		// just as null does.
		if (info != null && info.contains(":")) {
			info = "";
		} else if (TextUtils.isEmpty(info)) {
			info = "";
		}

		return info;
	}

	/**
	 * 判空
	 * 
	 * @param info
	 * @return
	 */
	private String defaultIfInvalid(String info) {
		// Same test as sanitizeInfo, but the fallback is "0" instead of "".
		if (TextUtils.isEmpty(info) || info.contains(":")) {
			return "0";
		} else {
			return info;
		}
	}

	/**
	 * 移动网络子类型映射为网络等级
	 */
	private static int getNetTypeLevel(int subtype) {
		// The listed subtypes map to 2, 3 or 4. Every other subtype, including ones not known
		// here, maps to 5.
		int netLevel;
		switch (subtype) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
			case TelephonyManager.NETWORK_TYPE_GSM:
				netLevel = NET_LEVEL_2G;
				break;
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
			case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
				netLevel = NET_LEVEL_3G;
				break;
			case TelephonyManager.NETWORK_TYPE_LTE:
			case TelephonyManager.NETWORK_TYPE_IWLAN:
			case 19:
				netLevel = NET_LEVEL_4G;
				break;
			default:
				netLevel = NET_LEVEL_5G;
				break;
		}

		return netLevel;
	}

	/**
	 * 用cuid做key, 进行加密
	 * @param src
	 * @return
	 */
	public String encryptWithCuid(String src){
		try {
			// Uses the cached cuid field as the key, so getCuid must have run first, which init
			// ensures. On failure the error is logged and src is returned as given.
			src =  CipherUtils.encryptString(cuid, src);
		} catch (Exception ex) {
			LogUtils.error(LOG_TAG, "encrypt ChannelID error.");
		}
		return src;
	}

	private CommonInfoProducer(Context context) {
		this.context = context;
		// Every identifier is gathered eagerly here, so the first getInstance call does all the
		// system queries.
		init();
	}
	
	/**
	 * 获取hjinfo文件加载属性
	 * @return
	 */
	public Properties getHjInfo(){
		if (hjInfoProperties == null){
			// The loaded Properties are kept for all later calls.
			hjInfoProperties = FileHashUtils.loadProperties(context,"hjinfo");
		}
		return hjInfoProperties;	
	}

	/**
	 * URL编码
	 * @param src
	 * @return
	 */
	private String urlEncode(String src) {
		try {
			// Form encoding, so a space becomes "+" and '/' becomes "%2F".
			src = URLEncoder.encode(src,"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return src;
	}
	
	
	/**
	 * 先做加密,再进行urlEncode
	 * @param src
	 * @return
	 */
	private String encryptAndEncode(String src){
		try {
			// Empty values are appended as empty, neither encrypted nor encoded.
			if(!TextUtils.isEmpty(src)){// 如果src是空，则不做加密
				src = encryptWithCuid(src);
				src = URLEncoder.encode(src,"utf-8");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return src;
	}

	/**
	 * Context检查权限
	 * 
	 * @param context
	 * @param permission
	 * @return
	 */
	private static boolean hasPermission(Context context, String permission) {
		// checkCallingOrSelfPermission also counts the calling process, not only this app.
		if (context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
			return true;
		} else {
			return false;
		}
	}

	private void saveCuidToSettings( String key, String cuid ) {
		// Without WRITE_SETTINGS the value is not written and nothing is reported.
		if (hasPermission(this.context, android.Manifest.permission.WRITE_SETTINGS)) {
			try {
				Settings.System.putString(this.context.getContentResolver(),
						key, cuid);
			} catch (Exception ev) {
				LogUtils.error(LOG_TAG, "Settings.System.getString or putString failed");
			}
		}
	}

	/**
	 * Lines are joined without separators, Base64-decoded and decrypted; a missing file, a read
	 * error or a bad decode each end in "" after a log entry.
	 */
	private static String readCuidFromSdcard() {
		String result = "";
		File file = new File(Environment.getExternalStorageDirectory(),
				CUID_FILE_PATH);
		FileReader reader;

		try {
			reader = new FileReader(file);
			BufferedReader br = new BufferedReader(reader);
			String line = null;
			StringBuilder sb = new StringBuilder();
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			br.close();
			if (!TextUtils.isEmpty(sb.toString().trim())) {
				// 解密
				byte[] binary = Base64Utils.decode(sb.toString().getBytes());
				result = new String(CipherUtils.decrypt(CUID_SECRET, CUID_SECRET, binary));
			}
		} catch (FileNotFoundException fn) {
			LogUtils.debug(LOG_TAG, "No sdcard backup found!");
		} catch (IOException ioe) {
			LogUtils.error(LOG_TAG, "Read sdcard backup fail!\r\n");
		} catch (Exception ex) {
			LogUtils.error(LOG_TAG, "Decode sdcard backup fail!\r\n");
		}

		return result;
	}

	/**
	 * Parent directories are created first and the file is overwritten (append false), so it holds
	 * only the latest id.
	 */
	private static void writeCuidToSdcard(String cuid) {
		if (!TextUtils.isEmpty(cuid)) {
			File file = new File(Environment
					.getExternalStorageDirectory(), CUID_FILE_PATH);
			FileWriter writer = null;
			try {
				new File(file.getParent()).mkdirs();
				writer = new FileWriter(file, false);
				byte[] binary = CipherUtils.encrypt(CUID_SECRET,
						CUID_SECRET, cuid.getBytes());
				String line = Base64Utils.encode(binary, "utf-8");
				LogUtils.debug(LOG_TAG, ">>> Write encoded ：\r\n" + line );
				writer.write(line);
				writer.flush();
				writer.close();
			} catch (IOException ioe) {
				LogUtils.error(LOG_TAG, "Write sdcard backup fail!\r\n");
			} catch (Exception ex) {
				LogUtils.error(LOG_TAG, "Encode sdcard backup fail!\r\n");
			} finally {
				if (writer != null) {
					try {
						writer.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

	}

    /**
     * @param context 获取单例
     * @return
     */
    public static CommonInfoProducer getInstance(Context context) {
        // Only the first caller's Context is used; later arguments are ignored once the instance
        // exists.
        if (instance == null) {
            synchronized (CommonInfoProducer.class) {
                if (instance == null) {
                    instance = new CommonInfoProducer(context);
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     */
    private void init() {
		// getCuid must come before any encryptAndEncode call because encryption keys on the cached
		// cuid; initCellInfo is only called here.
		getOsVersion();
		getImei();
		getImsi();
		getCuid();
		getDeviceModel();
		initCellInfo();
		getMacAddress();
		getAndroidId();
		getOsLevel();
		getBssid();
		getResolution();
		getDpi();
		getClientIp();
		getAppVersion();
    }

	private String getAppVersion(){
		// "0" counts as not loaded, so a lookup that once failed is tried again.
		if (TextUtils.isEmpty(appVersionName) || appVersionName.equals("0")) {
			try {
				// Also sets versionCode, which buildUrlParamsWithToken sends as version_code.
				PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
				if (info != null) {
					versionCode = info.versionCode;
					appVersionName = info.versionName;
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			if (TextUtils.isEmpty(appVersionName)) {
				appVersionName = "0";
			}
		}
		return appVersionName;
	}



    @SuppressLint("NewApi")
    private String getSerial() {
        // Stays "0" on FROYO and below or if reading the field throws; not cached, so read on each
        // URL build.
        String serial = "0";
        try {
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.FROYO) {
                serial = android.os.Build.SERIAL;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serial;
    }

	/**
	 * 组装参数
	 * @param url
	 * @return
	 */
	public String buildUrlParams(String url) {
    	StringBuffer sb = new StringBuffer();

        // url must be non-empty. If it ends with '?', no leading '&' is added: "h/p?" becomes
        // "h/p?cuid=…", while "h/p?a=1" becomes "h/p?a=1&cuid=…".
        if (url.substring(url.length() - 1 , url.length()).equals("?")) {
        	sb.append("cuid=");
        } else {
        	sb.append("&cuid=");
        }

		// client_id, info_ms, info_ma, info_la, info_ci and bssid are encrypted then encoded;
		// cuid, ovr, device and clientversion are only URL-encoded; the rest are appended raw.
		sb.append(urlEncode(getCuid()))
		.append("&ovr=")
		.append(urlEncode(getOsVersion()))
		.append("&device=")
		.append(urlEncode(getDeviceModel()))
		.append("&net_type=")
		.append(getNetType())
		.append("&client_id=")
		.append(this.encryptAndEncode(getImei()))
		.append("&info_ms=")
		.append(this.encryptAndEncode(getImsi()))
		.append("&info_ma=")
		.append(this.encryptAndEncode(getMacAddress()))
		.append("&mno=")
		.append(mnc)
		.append("&info_la=")
		.append(this.encryptAndEncode(lac))
		.append("&info_ci=")
		.append(this.encryptAndEncode(cellId))
		.append("&mcc=")
		.append(mcc)
		.append("&clientversion=")
		.append(urlEncode(getAppVersion()))
		.append("&bssid=")
		.append(this.encryptAndEncode(getBssid()))
		.append("&os_level=")
		.append(getOsLevel())
		.append("&os_id=")
		.append(getAndroidId())
        .append("&resolution=")
		.append(getResolution())
        .append("&dpi=")
		.append(getDpi())
        .append("&client_ip=")
		.append(getClientIp())
        .append("&pdunid=")
		.append(getSerial());
		
		// Parameters are appended to url as given, with no check for parameters it already
		// carries.
		return   url + new String(sb);
	}

	/**
	 * 组装参数, 可增加&access_token=值
	 *
	 * @return
	 */
	public String buildUrlParamsWithToken(String url, boolean addToken) {
		// Same layout as buildUrlParams, adding app id, channel id, game fields and version_code;
		// the version name is sent as vcode instead of clientversion.
		StringBuffer sb = new StringBuffer();

		if (url.substring(url.length() - 1 , url.length()).equals("?")) {
			sb.append("cuid=");
		} else {
			sb.append("&cuid=");
		}

		sb.append(urlEncode(getCuid()));
		// APP ID
		sb.append("&").append(APP_ID_KEY).append("=");
		sb.append(urlEncode(AppConfig.appId));

		sb.append("&").append(CHANNEL_ID_KEY).append("=");
		sb.append(urlEncode(AppConfig.channelId));

		// 游戏id 和 游戏名称
		sb.append("&game_id=");
		// gameId is appended without URL encoding, unlike gameName.
		sb.append(AppConfig.gameId);
		sb.append("&game_name=");
		sb.append(urlEncode(AppConfig.gameName));

		sb.append("&vcode=");
		sb.append(urlEncode((getAppVersion()+"")));

		sb.append("&ovr=");
		sb.append(urlEncode(getOsVersion()));

		sb.append("&device=");
		sb.append(urlEncode(getDeviceModel()));

		sb.append("&net_type=");
		sb.append(getNetType());

		sb.append("&client_id=");
		sb.append(encryptAndEncode(getImei()));

		sb.append("&info_ms=");
		sb.append(encryptAndEncode(getImsi()));
		sb.append("&info_ma=");
		sb.append(encryptAndEncode(getMacAddress()));

		sb.append("&mno=").append(mnc);
		sb.append("&info_la=").append(encryptAndEncode(lac));
		sb.append("&info_ci=").append(encryptAndEncode(cellId));
		sb.append("&mcc=").append(mcc);

		sb.append("&version_code=").append(versionCode);

		sb.append("&bssid=").append(encryptAndEncode(getBssid()));
		sb.append("&os_level=").append(getOsLevel());
		sb.append("&os_id=").append(getAndroidId());
		sb.append("&resolution=").append(getResolution());
		sb.append("&dpi=").append(getDpi());
		sb.append("&client_ip=").append(getClientIp());
		sb.append("&pdunid=").append(getSerial());

		// The token parameter is present only when asked for, and is then sent unencoded.
		if(addToken)
			sb.append("&access_token=").append(getAccessToken());

		return   url + new String(sb);
	}

	/**
	 * 获取token
	 */
	private String getAccessToken() {

		// A missing token becomes "", giving "&access_token=" with no value.
		String accessToken = UserManager.getInstance().getToken();
		if(StringUtils.isEmpty(accessToken))
			accessToken = "";

		return accessToken;
	}

	/**
	 * 获取UA, 非可见字符做转义, 并追加USER_AGENT_SUFFIX
	 */
	public String getUserAgent(){
		// A non-empty cached value is returned immediately, so the suffix is appended only once.
		if(!StringUtils.isEmpty(userAgentCache)){
			return userAgentCache;
		}

		StringBuffer userAgent = new StringBuffer();
		try{
			// API 17 and above use the WebView default User-Agent; older levels use the http.agent
			// system property.
			String androidUa = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) ? getDefaultUserAgent()
					: getSystemUserAgent();

			int len = androidUa.length();
			for (int i = 0; i < len; i++) {
				char c = androidUa.charAt(i);
				if (c > 31 && c < 127)
					userAgent.append(c);
				else
					userAgent.append(String.format("\\u%04x", Integer.valueOf(c)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Appended even when reading the base agent threw, so the cached value is then only the
		// suffix, or the suffix after whatever was copied before the failure.
		userAgent.append(USER_AGENT_SUFFIX);
		userAgentCache = userAgent.toString();
		return userAgentCache;
	}
	/**
	 * 获取默认的UA参数
	 * @return
	 */
	private String getDefaultUserAgent() {
		try {
			// Uses the application context from MyApplication rather than the stored context; any
			// failure falls back to http.agent.
			return WebSettings.getDefaultUserAgent(MyApplication.getMyContext());
		} catch (Exception e) {
			e.printStackTrace();
			return getSystemUserAgent();
		}
	}
	private String getSystemUserAgent(){
		// Returns null when the property is unset; getUserAgent then ends up with only its suffix.
		return System.getProperty("http.agent");
	}
}
