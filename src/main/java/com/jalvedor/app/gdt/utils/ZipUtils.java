/*
 * Packs a file, or the contents of a directory, into a single zip archive, going down through
 * subdirectories. zip opens the output stream and picks the top-level items, and
 * zipFileOrDirectory writes one entry per regular file, named by its path relative to the source
 * directory. I/O errors are printed rather than thrown, so a failure on one file still lets the
 * rest of the archive be written.
 */
package com.jalvedor.app.gdt.utils;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

    private static String TAG = "ZipUtils";

    /**
     * 压缩文件
     *
     * @param src  源文件
     * @param dest 目的文件
     */
    public static void zip(String src, String dest) {
        Log.e(TAG, "zip: dest = " + dest);
        ZipOutputStream out = null;
        try {
            File srcFile = new File(src);
            File destFile = new File(dest);
            // Only the parent directory is created; FileOutputStream overwrites a destination file
            // that already exists.
            if (!destFile.exists()) {
                File destParent = destFile.getParentFile();
                if (!destParent.exists()) {
                    destParent.mkdirs();
                }
            }
            out = new ZipOutputStream(new FileOutputStream(destFile));
            if (srcFile.isFile()) {
                zipFileOrDirectory(out, srcFile, "");

            } else {

                // A directory source adds its children, not itself, so a source directory holding
                // sub/a.txt yields the entry sub/a.txt.
                File[] fileList = srcFile.listFiles();
                for (int i = 0; i < fileList.length; i++) {

                    zipFileOrDirectory(out, fileList[i], "");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * curPath is the prefix, ending in a slash, for the enclosing folders; empty directories add
     * nothing, because entries are created only for files.
     */
    private static void zipFileOrDirectory(ZipOutputStream out, File fileOrDirectory, String curPath) throws IOException {

        FileInputStream in = null;
        try {
            if (!fileOrDirectory.isDirectory()) {
                // 压缩文件
                byte[] buffer = new byte[4096];
                int bytes_read;
                in = new FileInputStream(fileOrDirectory);

                ZipEntry entry = new ZipEntry(curPath + fileOrDirectory.getName());
                out.putNextEntry(entry);
                // Copies in 4096-byte chunks and writes only the bytes actually read.
                while ((bytes_read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, bytes_read);
                }
                out.closeEntry();
            } else {
                // 压缩目录
                File[] entries = fileOrDirectory.listFiles();
                for (int i = 0; i < entries.length; i++) {
                    // 递归压缩，更新curPaths
                    zipFileOrDirectory(out, entries[i], curPath + fileOrDirectory.getName() + "/");
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            // 关闭输入流
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
