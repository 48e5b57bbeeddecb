/*
 * Provides static, level-filtered logging on top of android.util.Log, and prefixes each message
 * with the calling method's name and line number. The static initializer picks one threshold level
 * when the class loads. Each public method compares that threshold with its own level, using the
 * enum's declaration order, before it formats anything. It then captures a fresh stack trace and
 * passes it to formatMessage, which reads the caller from frame 1. The Throwable overloads first
 * flatten the exception into text with getStackTraceString. currentLevel is assigned only in the
 * static block, so changing debugEnabled later has no effect.
 */
package com.zendalia.wzry.framework.base.utils;

import android.util.Log;

import com.zendalia.wzry.utils.Analytics;
import com.zendalia.wzry.utils.SpUtil;

public class LogUtils {

    public static final String datePattern = "yyyy-MM-dd";
    
    public static final String debugInfoKey = "debugInfo";   //标志是否处于debug模式

    private static final String tag = "LogUtils";

    /**
     * 日志输出的格式化形式
     * <p/>
     * eg:[{tag}.{method}(L:{line})]{message}
     */
    private static final String messageFormat = "[%s.%s(L:%d)]%s";

    /**
     * 日志等级保存key
     */
    private static final String logLevelKey = "logLevel";

    // 为true时输出全部日志，否则使用保存的日志等级
    public static boolean debugEnabled = true;

    // 当前日志等级
    private static Level currentLevel ;
    
    static{
    	// A threshold is chosen only when Analytics.isDebuggable(false) returns true. Otherwise it
    	// is NONE, and every call is suppressed.
    	if (Analytics.isDebuggable(false)) {	
    		
    		try {
    			if (!debugEnabled) {
    				currentLevel = Level.NONE;
    				// The saved value must equal one of the LEVEL_* names, such as "LEVEL_WARN",
    				// and LEVEL_NONE is passed as the fallback.
    				currentLevel = Level.getInstanceByName(SpUtil.getString(
    						logLevelKey, Level.NONE.getName()));
    			} else {
    				// With debugEnabled at its initial true, every level passes the checks.
    				currentLevel = Level.VERBOSE;
    			}
			} catch (Exception e) {
				// Any exception while reading the stored level falls back to NONE, which silences
				// all output.
				currentLevel = Level.NONE;
				e.printStackTrace();
			}
		}else{
			currentLevel = Level.NONE;
		}  
    }

    /**
     * LogUtils' private constructor
     */
    private LogUtils() {

    }

    /**
     * verbose日志打印
     *
     * @param tag     日志标签
     * @param message 日志message
     */
    public static void verbose(String tag, String message) {
        // Levels compare by ordinal, so VERBOSE passes only when the threshold is VERBOSE. At
        // WARN, for example, verbose, debug and info are dropped, while warn and error print.
        if (currentLevel.compareTo(Level.VERBOSE) >= 0) {
            // The Throwable is created here so that frame 0 is this method and frame 1 is the
            // caller that formatMessage reports.
            Log.v(tag, formatMessage(Level.VERBOSE, new Throwable().getStackTrace(), tag, message));
        }
    }

    /**
     * debug日志打印
     * <p/>
     * NONE->ERROR->WARN->INFO->DEBUG->VERBOSE
     *
     * @param tag     日志标签
     * @param message 日志message
     */
    public static void debug(String tag, String message) {
        if (currentLevel.compareTo(Level.DEBUG) >= 0) {
            Log.d(tag, formatMessage(Level.DEBUG, new Throwable().getStackTrace(), tag, message));
        }
    }

    /**
     * info日志打印
     *
     * @param tag     日志标签
     * @param message 日志message
     */
    public static void info(String tag, String message) {
        if (currentLevel.compareTo(Level.INFO) >= 0) {
            Log.i(tag, formatMessage(Level.INFO, new Throwable().getStackTrace(), tag, message));
        }
    }

    /**
     * warn日志打印
     *
     * @param tag     日志标签
     * @param message 日志message
     */
    public static void warn(String tag, String message) {
        if (currentLevel.compareTo(Level.WARN) >= 0) {
            Log.w(tag, formatMessage(Level.WARN, new Throwable().getStackTrace(), tag, message));
        }
    }

    /**
     * warn日志打印
     *
     * @param tag       日志标签
     * @param throwable 异常
     */
    public static void warn(String tag, Throwable throwable) {
        if (currentLevel.compareTo(Level.WARN) >= 0) {
            // The exception's trace becomes the message body, while the location prefix still
            // comes from the fresh Throwable created in this call.
            String message = getStackTraceString(throwable);
            Log.w(tag, formatMessage(Level.WARN, new Throwable().getStackTrace(), tag, message));
        }
    }

    /**
     * error日志打印
     *
     * @param tag     日志标签
     * @param message 日志message
     */
    public static void error(String tag, String message) {
        if (currentLevel.compareTo(Level.ERROR) >= 0) {
            Log.e(tag, formatMessage(Level.ERROR, new Throwable().getStackTrace(), tag, message));
        }
    }

    /**
     * error日志打印
     *
     * @param tag       日志标签
     * @param throwable 异常
     */
    public static void error(String tag, Throwable throwable) {
        if (currentLevel.compareTo(Level.ERROR) >= 0) {
            String message = getStackTraceString(throwable);
            Log.e(tag, formatMessage(Level.ERROR, new Throwable().getStackTrace(), tag, message));
        }
    }

    /**
     * 打印详细的异常信息
     *
     * @param throwable
     * @return 错误信息字符串
     */
    private static String getStackTraceString(Throwable throwable) {
        // Writes one line per frame, then "causeBy:" with the message (which prints "null" if
        // there is none), then the frames of the first cause only. That cause's message and any
        // deeper causes are not included.
        StringBuffer sb = new StringBuffer();
        StackTraceElement[] stackTrace = throwable.getStackTrace();
        for (StackTraceElement t : stackTrace) {
            sb.append(t.toString() + "\n");
        }
        sb.append("\ncauseBy:" + throwable.getMessage() + "\n");
        Throwable cause = throwable.getCause();
        if (cause != null) {
            StackTraceElement[] causeStackTrace = cause.getStackTrace();
            for (StackTraceElement t : causeStackTrace) {
                sb.append(t.toString() + "\n");
            }
        }

        return sb.toString();
    }

    /**
     * 日志信息的格式化输出
     *
     * @param level      日志打印等级
     * @param stackTrace 堆栈信息
     * @param tag        日志标签
     * @param message    日志message
     * @return 格式化的日志信息
     */
    private synchronized static String formatMessage(Level level, StackTraceElement[] stackTrace, String tag, String message) {
        // Index 1 assumes the array came from a Throwable created directly inside a public method
        // of this class. For example, it yields "[MyTag.onCreate(L:42)]hello".
        return String.format(messageFormat, tag, stackTrace[1].getMethodName(), stackTrace[1].getLineNumber(), message);
    }

    /**
     * Declaration order defines verbosity, because compareTo uses ordinals and later constants let
     * more messages through.
     */
    enum Level {
        /* LogUtils控件中使用 */
        NONE("LEVEL_NONE"), ERROR("LEVEL_ERROR"), WARN("LEVEL_WARN"), INFO("LEVEL_INFO"), DEBUG("LEVEL_DEBUG"), VERBOSE("LEVEL_VERBOSE");

        private final String name;

        private Level(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        /**
         * Matches the full LEVEL_* name, not the constant name, and returns null when nothing
         * matches. For example, "WARN" alone returns null.
         */
        public static Level getInstanceByName(String name) {
            Level level = null;
            for (Level item : Level.values()) {
                if (item.getName().equals(name)) {
                    level = item;
                }
            }

            return level;
        }

    }
}
