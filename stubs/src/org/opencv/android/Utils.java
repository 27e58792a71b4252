/* Stand-in for OpenCV 3's Android helper (org.opencv.android.Utils), not served here: copies pixels
 * between android.graphics.Bitmap (getPixels/setPixels, ARGB ints) and an 8-bit Mat (RGBA; 1- and
 * 3-channel Mats also convert to a Bitmap). */
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class Utils {
    /** Fills mat with the bitmap as CV_8UC4 RGBA, the bitmap's size. */
    public static void bitmapToMat(Bitmap bmp, Mat mat) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int[] pixels = new int[w * h];
        bmp.getPixels(pixels, 0, w, 0, 0, w, h);
        byte[] bytes = new byte[w * h * 4];
        for (int i = 0, j = 0; i < pixels.length; i++) {
            int p = pixels[i];
            bytes[j++] = (byte) (p >> 16);
            bytes[j++] = (byte) (p >> 8);
            bytes[j++] = (byte) p;
            bytes[j++] = (byte) (p >>> 24);
        }
        mat.create(h, w, CvType.CV_8UC4);
        mat.put(0, 0, bytes);
    }

    /** Writes an 8-bit mat (gray, RGB or RGBA) of the bitmap's size into the bitmap. */
    public static void matToBitmap(Mat mat, Bitmap bmp) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        if (mat.cols() != w || mat.rows() != h) {
            throw new IllegalArgumentException("Mat " + mat.cols() + "x" + mat.rows()
                    + " and Bitmap " + w + "x" + h + " differ in size");
        }
        if (mat.depth() != CvType.CV_8U) {
            throw new IllegalArgumentException("Mat must be 8-bit, got " + CvType.typeToString(mat.type()));
        }
        int channels = mat.channels();
        if (channels != 1 && channels != 3 && channels != 4) {
            throw new IllegalArgumentException("Mat must have 1, 3 or 4 channels, got " + channels);
        }
        byte[] bytes = new byte[w * h * channels];
        mat.get(0, 0, bytes);
        int[] pixels = new int[w * h];
        for (int i = 0, j = 0; i < pixels.length; i++) {
            int r;
            int g;
            int b;
            int a = 0xff;
            if (channels == 1) {
                r = g = b = bytes[j++] & 0xff;
            } else {
                r = bytes[j++] & 0xff;
                g = bytes[j++] & 0xff;
                b = bytes[j++] & 0xff;
                if (channels == 4) {
                    a = bytes[j++] & 0xff;
                }
            }
            pixels[i] = (a << 24) | (r << 16) | (g << 8) | b;
        }
        bmp.setPixels(pixels, 0, w, 0, 0, w, h);
    }
}
