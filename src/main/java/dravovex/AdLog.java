/*
 * Thin wrappers over Android Log: debug takes the caller's tag, while error always logs under the
 * fixed TAG.
 */
package dravovex;

import android.util.Log;

/**
 * SDK 日志。
 */
public class AdLog {

    public static final String TAG = "HT_AD";

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }
}
