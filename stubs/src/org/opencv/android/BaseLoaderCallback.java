/* Stand-in for OpenCV 3's Android helper (org.opencv.android.BaseLoaderCallback), not served here:
 * the default loader callback; the app overrides onManagerConnected and passes other statuses up.
 * A failed load is logged and, as OpenCV's own callback ends the app, finishes the activity. */
package org.opencv.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public abstract class BaseLoaderCallback implements LoaderCallbackInterface {
    private static final String TAG = "OpenCVLoader/BaseLoaderCallback";
    protected Context mAppContext;

    public BaseLoaderCallback(Context appContext) {
        mAppContext = appContext;
    }

    @Override
    public void onManagerConnected(int status) {
        if (status == SUCCESS) {
            return;
        }
        Log.e(TAG, "OpenCV loading failed, status " + status);
        if (mAppContext instanceof Activity) {
            ((Activity) mAppContext).finish();
        }
    }
}
