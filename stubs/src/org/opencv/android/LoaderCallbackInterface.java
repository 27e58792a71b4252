/* Stand-in for OpenCV 3's Android loader callback (org.opencv.android.LoaderCallbackInterface), not
 * served here (the served OpenCV 4.9 jar has no Android helpers): told whether the library loaded. */
package org.opencv.android;

public interface LoaderCallbackInterface {
    /** The OpenCV library was loaded. */
    int SUCCESS = 0;
    /** The OpenCV library could not be loaded. */
    int INIT_FAILED = 0xff;

    void onManagerConnected(int status);
}
