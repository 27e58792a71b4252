/*
 * Appends lines of text to a file named 0.txt inside a directory given at construction, creating
 * the directory and the file on first use.
 */
package com.jalvedor.app.gdt.utils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class TxtFileUtils {
    private String storagePath;
    private String fileName = "/0.txt";
    public TxtFileUtils(String path) {
        storagePath = path;
    }

    public void  write(String content){
        File storageDir = new File(storagePath);
        if(!storageDir.exists()){
            storageDir.mkdirs();
        }
        File file = new File(storagePath+fileName);
        if(!file.exists()){
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            content+="\r\n";
            // Mode rwd writes each change straight to storage, and seeking to the current length
            // makes every call append, so writing "a" to a file with one line leaves two
            // CRLF-terminated lines.
            RandomAccessFile raf = new RandomAccessFile(file, "rwd");
            raf.seek(file.length());
            raf.write(content.getBytes());
            raf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }



    }


}
