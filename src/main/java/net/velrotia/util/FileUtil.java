package net.velrotia.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片文件的保存与清理
 */
public class FileUtil {

    /**
     * 把 bitmap 以 JPEG 存到 dir 目录下
     *
     * @return "file://" 开头的地址，可直接用于显示；保存失败返回 null
     */
    public static String saveImage(String dir, Bitmap bitmap) {
        File file = save(dir, bitmap);
        return file == null ? null : "file://" + file.getAbsolutePath();
    }

    /**
     * 同 saveImage，但返回文件的绝对路径（用于上传）；保存失败返回 null
     */
    public static String saveImage2(String dir, Bitmap bitmap) {
        File file = save(dir, bitmap);
        return file == null ? null : file.getAbsolutePath();
    }

    /**
     * 删除目录下的所有文件，目录本身保留
     */
    public static void clearDir(String dir) {
        // listFiles returns null when the directory is missing or is not a directory, so that case
        // simply returns.
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Subdirectories are skipped, so their contents stay.
            if (file.isFile()) {
                file.delete();
            }
        }
    }

    private static File save(String dir, Bitmap bitmap) {
        // mkdirs creates any missing parent folders too.
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // Names by milliseconds, so two saves in the same millisecond into one directory get the
        // same name and the second overwrites the first.
        File file = new File(folder, System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            // Opening the stream throws FileNotFoundException, an IOException, if the file cannot
            // be created, so that case returns null.
            out = new FileOutputStream(file);
            // Quality 100, so files are large; BitmapCompress is where size reduction happens.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            // The finally block still closes the stream after this return.
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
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
}
