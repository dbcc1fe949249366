// Stand-in for the JieLi component library (not served): app file helpers.
package com.jieli.component.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

    /** The folder dirs... under the app's external files folder (internal when there is none), created. */
    public static String createFilePath(Context context, String... dirs) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) dir = context.getFilesDir();
        for (String name : dirs) dir = new File(dir, name);
        dir.mkdirs();
        return dir.getPath();
    }

    public static boolean bytesToFile(byte[] data, String path) {
        if (data == null || path == null) return false;
        File file = new File(path);
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
