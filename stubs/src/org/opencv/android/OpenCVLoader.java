/* Stand-in for OpenCV 3's Android loader (org.opencv.android.OpenCVLoader), not served here: loads
 * the native library of the served org.openpnp:opencv jar (nu.pattern.OpenCV.loadLocally) in this
 * JVM instead of the app's packaged or the OpenCV Manager's library. */
package org.opencv.android;

import android.content.Context;
import android.util.Log;

public class OpenCVLoader {
    public static final String OPENCV_VERSION_3_0_0 = "3.0.0";

    private static final String TAG = "OpenCVLoader";
    private static Boolean loaded;

    /** Loads the native library once; true when it is loaded. */
    public static synchronized boolean initDebug() {
        if (loaded == null) {
            try {
                nu.pattern.OpenCV.loadLocally();
                loaded = Boolean.TRUE;
            } catch (Throwable t) {
                Log.e(TAG, "OpenCV native library not loaded", t);
                loaded = Boolean.FALSE;
            }
        }
        return loaded;
    }

    /** Loads the library (no OpenCV Manager here) and tells the callback, before returning, how it went. */
    public static boolean initAsync(String version, Context appContext, LoaderCallbackInterface callback) {
        boolean ok = initDebug();
        callback.onManagerConnected(ok ? LoaderCallbackInterface.SUCCESS : LoaderCallbackInterface.INIT_FAILED);
        return ok;
    }
}
