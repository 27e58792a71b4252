/*
 * Turns a picked Uri into a file-system path by checking cases in order. A file Uri returns its
 * own path. A document Uri is resolved by its provider authority. Any content Uri not handled
 * above is queried directly. Every query goes through getDataColumn, which reads the DATA column
 * of the first row or gives null.
 */
package com.jalvedor.app.gdt.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * File path of a picked image or video Uri (file, media store or documents provider), or null.
 */
public class GetPathFromUri {

    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file Uri already holds the path, so no query is needed.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // A document id such as "image:42" splits into a type prefix and an id or relative
            // path.
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority) && split.length > 1) {
                // For example, "primary:DCIM/a.jpg" becomes the external storage directory
                // followed by "/DCIM/a.jpg". split[0] is not consulted here.
                return android.os.Environment.getExternalStorageDirectory() + "/" + split[1];
            }
            if ("com.android.providers.downloads.documents".equals(authority)) {
                // The last segment of the id is parsed as a number; a non-numeric value makes
                // Long.parseLong throw, and getPath does not catch that exception.
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(split[split.length - 1]));
                return getDataColumn(context, contentUri, null, null);
            }
            if ("com.android.providers.media.documents".equals(authority) && split.length > 1) {
                // Any prefix other than "video" or "audio" is looked up in the images table.
                Uri contentUri = "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        : "audio".equals(split[0]) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                // For example, "video:42" queries the video table for the row whose _id is 42.
                return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
        }
        // Document Uris whose authority matched no case above also fall through to this direct
        // query.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] args) {
        String column = MediaStore.MediaColumns.DATA;
        // try-with-resources closes the cursor even when reading fails; a null cursor simply
        // yields null.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, selection, args, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws when the column is missing, and the catch turns
                // that into a null result.
                return cursor.getString(cursor.getColumnIndexOrThrow(column));
            }
        } catch (Exception e) {
            // A provider without a data column gives no path.
        }
        return null;
    }
}
