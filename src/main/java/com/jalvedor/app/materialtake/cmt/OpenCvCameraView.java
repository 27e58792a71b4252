package com.jalvedor.app.materialtake.cmt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;

import org.opencv.android.CameraBridgeViewBase;
import org.opencv.android.Utils;
import org.opencv.core.Mat;

/**
 * The camera preview. Each frame goes to the CvCameraViewListener2, and the Mat it returns
 * (whatever its size, e.g. the 720×720 square) is drawn stretched over the whole view. While
 * someone else holds the surface canvas, drawing waits, so the preview stays frozen.
 */
public class OpenCvCameraView extends CameraBridgeViewBase {
    private Bitmap cacheBitmap;

    public OpenCvCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Mat deliverFrame(Mat rgba) {
        Mat shown = super.deliverFrame(rgba);
        if (shown == null || shown.empty()) {
            return shown;
        }
        if (cacheBitmap == null || cacheBitmap.getWidth() != shown.cols() || cacheBitmap.getHeight() != shown.rows()) {
            cacheBitmap = Bitmap.createBitmap(shown.cols(), shown.rows(), Bitmap.Config.ARGB_8888);
        }
        Utils.matToBitmap(shown, cacheBitmap);
        Canvas canvas = getHolder().lockCanvas();
        if (canvas != null) {
            canvas.drawColor(Color.BLACK);
            canvas.drawBitmap(cacheBitmap, null, new Rect(0, 0, getWidth(), getHeight()), null);
            getHolder().unlockCanvasAndPost(canvas);
        }
        return shown;
    }
}
