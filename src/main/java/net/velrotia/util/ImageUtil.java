/*
 * Starts camera capture and image cropping through Intents and returns the Uri where the system
 * app will write the result. Both methods create their target directory when it is missing and
 * name the file by the current time. They start the activity for result with their own request
 * code. The caller must keep the returned Uri to find the file when the result arrives.
 */
package net.velrotia.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * 拍照、裁剪图片
 */
public class ImageUtil {
    /** 拍照的 requestCode */
    private static final int REQUEST_CAMERA = 1003;
    /** 裁剪的 requestCode */
    private static final int REQUEST_CUT = 1007;

    /**
     * 打开相机拍照，照片存到相册目录下的新文件，结果以 REQUEST_CAMERA 返回
     *
     * @return 照片文件的 Uri（相机可能不在 data 里返回 Uri，需要自己保存它）
     */
    public static Uri goToCamera(Activity activity) {
        // Saves into the public DCIM/Camera folder, so photos land in shared storage and not in
        // app storage.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT set, the camera writes the full image to this file and does not return
        // a thumbnail in the result Intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
        return uri;
    }

    /**
     * 裁剪图片为门头照尺寸（ConstUtil.CollectionInfo 的宽高），结果以 REQUEST_CUT 返回
     *
     * @return 裁剪结果文件的 Uri
     */
    public static Uri goToCutPicktrue(Activity activity, Uri imgUri) {
        // imageDir is joined straight onto the storage path, so it must begin with its own
        // separator.
        File dir = new File(Environment.getExternalStorageDirectory().getPath() + ConstUtil.CollectionInfo.imageDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        Uri cutUri = Uri.fromFile(new File(dir, "cut_" + System.currentTimeMillis() + ".jpg"));
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(imgUri, "image/*");
        intent.putExtra("crop", "true");
        // The aspect ratio and output size both come from the same width and height, so the crop
        // box shape matches the output exactly.
        intent.putExtra("aspectX", ConstUtil.CollectionInfo.width);
        intent.putExtra("aspectY", ConstUtil.CollectionInfo.height);
        intent.putExtra("outputX", ConstUtil.CollectionInfo.width);
        intent.putExtra("outputY", ConstUtil.CollectionInfo.height);
        intent.putExtra("scale", true);
        // With return-data false, the cropped image is written to the EXTRA_OUTPUT file instead of
        // being put in the result Intent as a bitmap.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cutUri);
        // Passes the format name string, for example "JPEG", which is what the crop activity
        // reads.
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, REQUEST_CUT);
        return cutUri;
    }
}
