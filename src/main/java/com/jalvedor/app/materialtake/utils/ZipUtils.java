package com.jalvedor.app.materialtake.utils;

import java.io.File;

/**
 * Zips a folder's contents with the app's zipper and tells a listener when the archive is
 * written.
 */
public class ZipUtils {
    private OnZipListener onZipListener;

    public void setOnZipListener(OnZipListener onZipListener) {
        this.onZipListener = onZipListener;
    }

    public void zip(String src, String dest) {
        com.jalvedor.app.gdt.utils.ZipUtils.zip(src, dest);
        if (onZipListener != null && new File(dest).exists()) {
            onZipListener.onZipSuccess();
        }
    }

    public interface OnZipListener {
        void onZipSuccess();
    }
}
