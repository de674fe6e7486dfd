package com.peldenex.oneschool.util;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Copies picked content into a file in the cache dir, so it can be read as a File.
 */
public class FileUtil {
    public static File from(Context context, Uri uri) throws IOException {
        File file = new File(context.getCacheDir(), "picked");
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
