package com.jalvedor.app.materialtake.utils;

/**
 * Appends lines to 0.txt under a folder; the app's writer.
 */
public class TxtFileUtils extends com.jalvedor.app.gdt.utils.TxtFileUtils {
    public TxtFileUtils(String path) {
        super(path);
    }
}
