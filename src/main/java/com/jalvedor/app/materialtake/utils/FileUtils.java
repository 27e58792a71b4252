package com.jalvedor.app.materialtake.utils;

import java.io.File;

/**
 * File helpers for the material-taking screen.
 */
public class FileUtils {
    /**
     * Deletes everything saved under path (its files and folders); path itself stays.
     */
    public static void deleteCurrentSave(String path) {
        File[] files = new File(path).listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                deleteCurrentSave(f.getPath());
            }
            f.delete();
        }
    }
}
