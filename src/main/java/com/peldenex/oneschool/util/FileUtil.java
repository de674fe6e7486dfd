package com.peldenex.oneschool.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Copies picked content into a file of the same name in the cache dir, so it can be read as a File.
 */
public class FileUtil {
    public static File from(Context context, Uri uri) throws IOException {
        String fileName = null;
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            if (index >= 0 && cursor.moveToFirst()) {
                fileName = cursor.getString(index);
            }
            cursor.close();
        }
        if (fileName == null) {
            fileName = uri.getLastPathSegment();
        }
        File file = new File(context.getCacheDir(), new File(fileName).getName());
        InputStream in = context.getContentResolver().openInputStream(uri);
        FileOutputStream out = new FileOutputStream(file);
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        out.close();
        return file;
    }
}
