/*
 * Launches the camera or gallery through startActivityForResult and turns the chosen picture into
 * a smaller JPEG for upload. The caller must keep the path that goToCamera returns until
 * onActivityResult arrives with REQUEST_CAMERA. A gallery result's Uri string goes to the Context
 * overload, which resolves it to a file path and hands off to the path overload. That overload
 * downsamples by a power of two, then writes a quality-80 JPEG to a timestamped temp file.
 */
package net.velrotia.wenda.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.velrotia.util.MediaImageUtil;

/**
 * 提问、回答时选照片：拍照（requestCode 1000）、相册（1001），以及把照片压缩成待上传的 JPEG
 */
public class Image {
    public static final int REQUEST_CAMERA = 1000;
    public static final int REQUEST_ALBUM = 1001;

    /**
     * 打开相机，照片存到相册目录下的新文件
     *
     * @return 照片文件的路径（相机不一定在结果里返回 Uri）
     */
    public static String goToCamera(Activity activity) {
        // The folder is created on demand so the camera app has somewhere to write the photo.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The millisecond timestamp keeps successive shots from sharing a file name.
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        activity.startActivityForResult(intent, REQUEST_CAMERA);
        return file.getAbsolutePath();
    }

    public static void goToAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_ALBUM);
    }

    /**
     * 压缩相册或相机返回的 Uri 所指的图片
     *
     * @return 压缩后文件的路径，取不到图片时返回 null
     */
    public static String compressImage(Context context, String uriStr, float maxWidth, float maxHeight) {
        String path = MediaImageUtil.getImageAbsolutePath(context, Uri.parse(uriStr));
        // A Uri that cannot be resolved stops here with null, before any decoding.
        if (path == null) {
            return null;
        }
        return compressImage(path, maxWidth, maxHeight);
    }

    /**
     * 按比例缩小到不超过 maxWidth x maxHeight，以 JPEG 存到临时目录（Android 上即应用的缓存目录）
     *
     * @return 压缩后文件的路径，读不出图片时返回 null
     */
    public static String compressImage(String path, float maxWidth, float maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the dimensions into options and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Keeps doubling sample while one more halving would still reach either limit. For
        // example, a 4000x3000 image with a 1000x1000 limit: 2000≥1000 gives 2, 1000≥1000 gives 4,
        // then 500 and 375 both fall below, so it stops. Sample 4 decodes to about 1000x750. Each
        // decoded side always ends up under twice its limit.
        while (options.outWidth / (sample * 2) >= maxWidth || options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        // This second pass decodes the scaled-down pixels. A null result means the file could not
        // be read as an image.
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // Uses the directory named by the java.io.tmpdir property; the timestamp gives a fresh
        // file on each call.
        File out = new File(System.getProperty("java.io.tmpdir"), "wenda_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(out);
            // Quality 80 on a 0–100 scale trades file size for detail.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        } catch (IOException e) {
            e.printStackTrace();
            // A write failure returns null, just like an unreadable image, so callers handle both
            // cases the same way.
            return null;
        } finally {
            // Closing in finally releases the stream on both success and failure. A failed close
            // is only logged, and the path is still returned.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return out.getAbsolutePath();
    }
}
