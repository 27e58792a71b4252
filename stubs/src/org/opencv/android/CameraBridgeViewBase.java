/* Stand-in for OpenCV 3's camera view base (org.opencv.android.CameraBridgeViewBase), not served
 * here: a SurfaceView that hands camera frames to a CvCameraViewListener2. The camera is a device,
 * so frames come from a frame source calling deliverFrame(Mat rgba): while the view is enabled
 * (enableView) it calls onCameraViewStarted(w, h) before the first frame, then onCameraFrame, and
 * returns what the listener returned; disableView calls onCameraViewStopped. Nothing is drawn. */
package org.opencv.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class CameraBridgeViewBase extends SurfaceView {
    public static final int CAMERA_ID_ANY = -1;
    public static final int CAMERA_ID_BACK = 99;
    public static final int CAMERA_ID_FRONT = 98;

    /** One camera frame, in color (RGBA) and gray. */
    public interface CvCameraViewFrame {
        Mat rgba();

        Mat gray();
    }

    public interface CvCameraViewListener2 {
        void onCameraViewStarted(int width, int height);

        void onCameraViewStopped();

        /** Returns the Mat to show for the frame. */
        Mat onCameraFrame(CvCameraViewFrame inputFrame);
    }

    protected int mCameraIndex = CAMERA_ID_ANY;
    protected int mMaxWidth = -1;
    protected int mMaxHeight = -1;
    private CvCameraViewListener2 listener;
    private boolean viewEnabled;
    private boolean started;

    public CameraBridgeViewBase(Context context, int cameraId) {
        super(context);
        mCameraIndex = cameraId;
    }

    public CameraBridgeViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCvCameraViewListener(CvCameraViewListener2 listener) {
        this.listener = listener;
    }

    public void setCameraIndex(int cameraIndex) {
        this.mCameraIndex = cameraIndex;
    }

    public void setMaxFrameSize(int maxWidth, int maxHeight) {
        this.mMaxWidth = maxWidth;
        this.mMaxHeight = maxHeight;
    }

    /** Lets frames through (the real view connects the camera here). */
    public synchronized void enableView() {
        viewEnabled = true;
    }

    /** Stops frames; tells the listener onCameraViewStopped if frames had started. */
    public void disableView() {
        boolean wasStarted;
        synchronized (this) {
            viewEnabled = false;
            wasStarted = started;
            started = false;
        }
        if (wasStarted && listener != null) {
            listener.onCameraViewStopped();
        }
    }

    /**
     * Feeds one camera frame (CV_8UC4 RGBA). Ignored (returns null) while the view is disabled or has
     * no listener; otherwise returns the Mat the listener's onCameraFrame gave back.
     */
    public Mat deliverFrame(Mat rgba) {
        CvCameraViewListener2 l;
        boolean first;
        synchronized (this) {
            if (!viewEnabled || listener == null) {
                return null;
            }
            l = listener;
            first = !started;
            started = true;
        }
        if (first) {
            l.onCameraViewStarted(rgba.cols(), rgba.rows());
        }
        return l.onCameraFrame(new Frame(rgba));
    }

    private static final class Frame implements CvCameraViewFrame {
        private final Mat rgba;
        private Mat gray;

        Frame(Mat rgba) {
            this.rgba = rgba;
        }

        @Override
        public Mat rgba() {
            return rgba;
        }

        @Override
        public Mat gray() {
            if (gray == null) {
                gray = new Mat();
                Imgproc.cvtColor(rgba, gray, Imgproc.COLOR_RGBA2GRAY);
            }
            return gray;
        }
    }
}
