/*
 * File helpers. They delete a file or a whole tree, empty a directory while keeping it, copy bytes
 * from one file to another, and look up external storage paths. The deletes ignore each
 * File.delete result, so a failure passes silently. copyFile and the path lookups report failure
 * as false or as an empty string rather than by throwing.
 */
package cn.v2.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具类
 */
public class FileUtils {

    /****
     * 删除文件或文件夹及其下面的所有内容
     */
    public static void deleteDirectory(File file) {
        if (file == null) {
            return;
        }
        // Children are deleted before the directory because File.delete fails on a directory that
        // still has entries.
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                // listFiles returns null on an I/O error, and the directory delete after it then
                // fails silently.
                if (files != null) {
                    for (File f : files) {
                        if (f.isDirectory()) {
                            deleteDirectory(f);
                        } else {
                            f.delete();
                        }
                    }
                }
            }
            file.delete();
        }
    }

    /****
     * 删除一个文件夹的中所有文件
     */
    public static void deleteFileByDirectory(File file) {
        if (file != null && file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    // Each child goes through deleteDirectory, while the top directory itself
                    // stays.
                    deleteDirectory(f);
                }
            }
        }
    }

    /****
     * copy文件
     */
    public static boolean copyFile(File fileSrc, File fileDes) {
        boolean isComplete = false;
        // Returns false without creating the destination when the source is missing or either
        // argument is null.
        if (fileSrc == null || !fileSrc.exists() || fileDes == null) {
            return isComplete;
        }
        try {
            InputStream in = new FileInputStream(fileSrc);
            // FileOutputStream truncates an existing destination, so the copy overwrites it rather
            // than appending.
            OutputStream out = new FileOutputStream(fileDes);
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            isComplete = true;
            in.close();
            out.close();
            return isComplete;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isComplete;
    }

    /**
     * SDCARD 是否存在
     */
    public static boolean isSDCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState());
    }

    public static String getExternalFilesDir(Context context) {
        // Callers get "" when storage is not mounted or the directory is unavailable, so they
        // should check for an empty path.
        String path = "";
        if (isSDCardAvailable()) {
            File file = context.getExternalFilesDir(null);
            if (file != null) {
                path = file.getAbsolutePath();
            }
        }
        return path;
    }

    public static String getExternalStorageDir(Context context) {
        String path = "";
        if (isSDCardAvailable()) {
            File file = Environment.getExternalStorageDirectory();
            if (file != null) {
                path = file.getAbsolutePath();
            }
        }
        return path;
    }
}
