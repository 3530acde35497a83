/*
 * Checks a REST endpoint for a newer version code of this package and, when one exists, shows a
 * forced prompt or an optional prompt depending on the server's forcedUpdate flag. On confirmation
 * the download URL is made absolute and the APK is streamed on a worker thread into a fixed file
 * on external storage while a progress dialog shows megabytes. The file is then checked for the
 * same package name and signing certificates as the installed app before being handed to the
 * system installer. Every outcome reaches the caller through the IUpdate callbacks, routed by
 * message code through one Handler.
 */
package net.velrotia.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

import net.duohuo.dhroid.net.HttpManager;
import net.velrotia.model.VO.UpdateVO;
import net.velrotia.http.HttpMethod;
import net.velrotia.http.RestRequest;
import net.velrotia.http.util.RestCallbackUtils;

public class UpdateManager {
    /**
     * Holds the simple name of the platform DownloadManager class; checkUpdate passes it as the
     * request flag.
     */
    private final static String TAG = DownloadManager.class.getSimpleName();

    private DownloadManager downLoadManager = null;
    private Dialog noticeDialog;
    /**
     * forceDialog is built once and reused, while noticeDialog points at whichever prompt was
     * shown last, forced or optional; isUpdateDialogShow and updateDialogDismiss act on it.
     */
    private Dialog forceDialog;
    /**
     * Created lazily on the first download and reused after that; its max and progress are counted
     * in whole megabytes.
     */
    private ProgressDialog pd;
    /**
     * Name of the downloaded file in the external storage root, so each download overwrites the
     * previous one.
     */
    private String save_file_name = "vendor_update.apk";
    /**
     * All message codes are positive, which downLoadApk relies on when it skips dispatching a
     * message whose what is still 0.
     */
    private static final int msg_what_update = 1;
    private static final int msg_what_check_update_error = 2;
    private static final int msg_what_check_no_update = 3;
    private static final int msg_what_down_error = 4;
    private static final int msg_what_cancel_update = 5;
    private static final int msg_what_exit = 6;
    private Activity context;
    /**
     * Installed version code, read once at construction; the server's versionNum must be strictly
     * greater for an update to be offered.
     */
    private int appVersion;
    /**
     * Set by the handler on msg_what_update; the dialog button listeners read it at click time
     * rather than using the data the dialog was built with.
     */
    private UpdateVO.DataEntity updateInfo = null;
    private IUpdate update;

    public UpdateManager(Activity context, IUpdate iUpdate) {
        this.context = context;
        this.update = iUpdate;
        this.downLoadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        appVersion = VersionUtil.getVersionCode(context);
    }

    /**
     * Messages are delivered with dispatchMessage, which calls handleMessage at once on the
     * calling thread instead of queueing them on a looper.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msg_what_update:
                    // For msg_what_update, obj is a DataEntity. For the error cases, obj is a String
                    // message. The other cases carry no obj.
                    updateInfo = (UpdateVO.DataEntity) msg.obj;
                    if (update != null) {
                        update.beforeDownload();
                    }
                    String forceUpdate = updateInfo.getForcedUpdate();
                    // Only the exact lowercase string "true" selects the forced dialog; any other
                    // value, such as "TRUE" or "1", falls through to the optional dialog.
                    if (forceUpdate != null && "true".equals(forceUpdate)) {
                        showForceUpdateDialog((UpdateVO.DataEntity) msg.obj);
                    } else
                        showUpdateDialog((UpdateVO.DataEntity) msg.obj);
                    break;
                case msg_what_check_no_update:
                    if (update != null) {
                        update.noUpdate();
                    }
                    break;
                case msg_what_check_update_error:
                    String checkError = (String) msg.obj;
                    if (update != null) {
                        update.updateError(checkError);
                    }
                    break;
                case msg_what_down_error:
                    String downError = (String) msg.obj;
                    if (update != null) {
                        update.updateError(downError);
                    }
                    break;
                case msg_what_cancel_update:
                    if (update != null) {
                        update.updateCancel();
                    }
                    break;
                case msg_what_exit:
                    if (update != null) {
                        update.exitApp();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public interface IUpdate {
        void noUpdate();// 没有更新

        void updateError(String message);// 检测错误

        void updateCancel();// 下载取消了

        void updateFinish();

        void exitApp();// 退出应用

        /**
         * Called as soon as a newer version is found, before either prompt is shown and before any
         * download begins.
         */
        void beforeDownload();

    }

    /**
     * 检测版本
     */
    public void checkUpdate() {
        HttpManager.shortTimeOut();
        // The query carries only this app's package name, so the same endpoint serves every
        // package.
        String url = "https://api.vendor.example/app/version/getLastedByPackName.jhtml?packName=" + context.getPackageName();
        RestRequest request = new RestRequest.Builder().method(HttpMethod.GET)
                .url(url)
                .clazz(UpdateVO.class)
                .flag(TAG)
                .setContext(context)
                .build();

        request.request(new RestCallbackUtils<UpdateVO>(context) {

            @Override
            public void onSuccess(UpdateVO result) {
                super.onSuccess(result);
                Message message = handler.obtainMessage();
                // A result that reports success but has no data is treated as a check error rather
                // than as "no update".
                if (result.isSuccess()) {
                    if (result.getData() != null) {
                        // A missing versionNum defaults to 1; for example, if the server sends
                        // "12" and appVersion is 11 an update is offered, while "11" gives
                        // msg_what_check_no_update. A non-numeric string makes parseInt throw
                        // NumberFormatException.
                        int versionNum = 1;
                        if (result.getData().getVersionNum() != null) {
                            versionNum = Integer.parseInt(result.getData().getVersionNum());
                        }
                        if (versionNum > appVersion) {
                            message.obj = result.getData();
                            message.what = msg_what_update;// 有新版本
                        } else {
                            message.what = msg_what_check_no_update;
                        }
                    } else {
                        message.obj = "更新数据有误，请检查！";
                        message.what = msg_what_check_update_error;
                    }
                } else {
                    // The server's own message is passed through unchanged to updateError.
                    message.obj = result.getMsg();
                    message.what = msg_what_check_update_error;
                }
                handler.dispatchMessage(message);
            }

            @Override
            public void onFailure(Exception exception) {// 返回错误消息
                super.onFailure(exception);
                Message message = handler.obtainMessage();
                // The exception message can be null, in which case updateError receives null.
                message.obj = exception.getMessage();
                message.what = msg_what_check_update_error;
                handler.dispatchMessage(message);
            }
        });
    }

    /**
     * 弹出强制更新对话框
     */
    private void showForceUpdateDialog(UpdateVO.DataEntity data) {
        // A second forced prompt reuses the first dialog, so its text still shows the first data,
        // but the button reads the current updateInfo.
        if (forceDialog != null) {
            noticeDialog = forceDialog;
            forceDialog.show();
        } else {
            // updateInfo and data are the same object here, because the handler assigns msg.obj to
            // updateInfo before calling this method.
            String versionLog = "v" + updateInfo.getVersionName();
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("软件版本更新");
            builder.setMessage("当前版本（" + versionLog + "）必须更新，否则无法正常使用！请点击更新。\n\n" + data.getRemark());
            // The dialog cannot be cancelled and has no negative button, so the update button is
            // its only way out.
            builder.setCancelable(false);
            // 更新
            builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    final String url = updateInfo.getDownUrl();
                    if (url != null) {
                        new Thread() {
                            @Override
                            public void run() {
                                // downLoadApk builds a ProgressDialog, so it is run on the UI
                                // thread.
                                String reqUrl = url;
                                if(!url.startsWith("http://") && !url.startsWith("https://")){
                                    reqUrl = "https://api.vendor.example" + (url.startsWith("/")?url:"/" + url);
                                }
                                final String downUrl = reqUrl;
                                // Unlike the optional path, this one does not check that the file
                                // exists before starting the download.
                                context.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        downLoadApk(downUrl);
                                    }
                                });
                            }
                        }.start();
                    } else {
                        Message message = handler.obtainMessage();
                        message.obj = "信息不足，无法下载";
                        message.what = msg_what_check_update_error;
                        handler.dispatchMessage(message);
                    }
                    // Runs right after the thread is started, so the dialog closes before the
                    // download begins.
                    dialog.dismiss();
                }
            });
            forceDialog = builder.create();
            noticeDialog = forceDialog;
            forceDialog.show();
        }

    }

    /**
     * 弹出版本更新对话框
     */
    private void showUpdateDialog(UpdateVO.DataEntity data) {
        // An existing dialog is reused only if it is an optional one; after a forced prompt,
        // noticeDialog equals forceDialog, so a new optional dialog is built.
        if (noticeDialog != null && noticeDialog != forceDialog) {
            noticeDialog.show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("软件版本更新");
            builder.setMessage("有最新的软件包哦，亲快下载吧~" + "\n\n" + data.getRemark());
            // 更新
            builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String version = "V" + updateInfo.getVersionNum();
                    final String url = updateInfo.getDownUrl();
                    if (url != null) {
                        new Thread() {
                            public void run() {
                                String newUrl = url;
                                // Uses the same relative-to-absolute rewrite as the forced path.
                                if(!url.startsWith("http://") && !url.startsWith("https://")){
                                    String clipUrl = url.startsWith("/")?url:"/" + url;
                                    newUrl = "https://api.vendor.example" + clipUrl;
                                }

                                // The existence check opens a network connection, which is why it
                                // runs inside this worker thread rather than in the click handler.
                                boolean isExists = checkUploadFileIsExists(newUrl);
                                if(isExists) {
                                    final String downUrl = newUrl;
                                    context.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            downLoadApk(downUrl);
                                        }
                                    });
                                } else {
                                    Message message = handler.obtainMessage();
                                    message.obj = "更新文件不存在，请稍后再试！";
                                    message.what = msg_what_check_update_error;
                                    // The message is dispatched from the worker thread, so
                                    // updateError runs on that thread.
                                    handler.dispatchMessage(message);
                                }
                            };
                        }.start();
                    } else {
                        Message message = handler.obtainMessage();
                        message.obj = "信息不足，无法下载";
                        message.what = msg_what_check_update_error;
                        handler.dispatchMessage(message);
                    }
                    dialog.dismiss();
                }
            });
            // 稍后更新
            builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Declining dismisses the dialog and reports updateCancel; this is the only
                    // place msg_what_cancel_update is sent.
                    dialog.dismiss();
                    Message message = handler.obtainMessage();
                    message.what = msg_what_cancel_update;
                    handler.dispatchMessage(message);
                }
            });
            // The builder's default leaves this dialog cancelable, so closing it with the back key
            // dismisses it without sending msg_what_cancel_update.
            noticeDialog = builder.create();
            noticeDialog.show();
        }
    }

    /**
     * Must be called on the UI thread because it creates and shows the ProgressDialog; both
     * callers post it with runOnUiThread.
     */
    protected void downLoadApk(final String url) {
        if (pd == null) {
            pd = new ProgressDialog(context);
            pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pd.setMessage("正在下载更新");
            pd.setCancelable(false);
        }
        pd.show();
        new Thread() {

            @Override
            public void run() {
                boolean isCon = true;
                // The obtained message starts with what 0 and stays 0 on success, so only failures
                // are dispatched at the end.
                Message msg = handler.obtainMessage();
                // Without mounted external storage nothing is downloaded, and a storage error is
                // reported.
                if (!Environment.getExternalStorageState().equals(
                        android.os.Environment.MEDIA_MOUNTED)) {
                    msg.what = msg_what_down_error;
                    msg.obj = "没有内存卡，无法更新！";
                    isCon = false;
                }
                if (isCon) {
                    try {
                        File file = getFileFromServer(url, pd);
                        if (file != null) {
                            // A downloaded file that fails the signature check is deleted and
                            // never installed.
                            if (isSignedAsInstalledApp(file)) {
                                installApk(file);
                            } else {
                                file.delete();
                                msg.what = msg_what_down_error;
                                msg.obj = "更新文件校验失败，请稍后再试！";
                            }
                        } else {
                            msg.what = msg_what_down_error;
                            msg.obj = "找不到更新文件，请稍后再试！";
                        }

                    } catch (Exception e) {
                        msg.what = msg_what_down_error;
                        msg.obj = "下载更新出错，请稍后再试！";
                        e.printStackTrace();
                    }
                }
                // The progress dialog is dismissed on every path, success or failure, on the UI
                // thread.
                context.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        pd.dismiss();
                    }
                });
                // A successful install sends no message, so no IUpdate callback fires for it.
                if (msg.what > 0) {
                    handler.dispatchMessage(msg);
                }
            }

        }.start();
    }

    /**
     * Requires the archive to declare this app's package name and to carry the same set of
     * certificates as the installed package. Order is ignored and duplicates collapse; for
     * example, installed {A} against archive {A, B} returns false.
     */
    private boolean isSignedAsInstalledApp(File file) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && installed.signatures.length > 0
                    && new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            // Failing to look up this app's own package info is treated as a failed check.
            return false;
        }
    }

    //检查服务器文件是否存在
    public boolean checkUploadFileIsExists(String path) {
        // Reads the length from the response headers; only a positive Content-Length counts as
        // present, so 0, an unknown length of -1, or an IOException all return false. Only the
        // connect timeout is set.
        HttpURLConnection conn = null;
        try {
            URL url = new URL(path);
            conn = (HttpURLConnection) url.openConnection();
            //设置超时时间
            conn.setConnectTimeout(5 * 1000);
            if (conn.getContentLength() > 0){
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(conn != null){
                try {
                    conn.disconnect();
                }catch (Exception e){}
            }
        }
        return false;
    }

    /**
     * Returns null when the server reports no positive length. For example, a Content-Length of
     * 5,242,880 gives max 5 and a total of 5.00. After 3,145,728 bytes, progress is 3 and the
     * label reads "3.00 Mb/5.00 Mb". Files under 1 MiB give max 0.
     */
    public File getFileFromServer(String path, ProgressDialog pd) throws Exception {
        File file = null;
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        InputStream is = null;
        FileOutputStream fos = null;
        BufferedInputStream bis = null;
        try {
            conn.setConnectTimeout(5 * 1000);
            if (conn.getContentLength() >= 1) {
                pd.setMax((conn.getContentLength() / 1024 / 1024));
                double count = conn.getContentLength()/1024.0/1024.0;
                is = conn.getInputStream();
                file = new File(android.os.Environment.getExternalStorageDirectory(), save_file_name);
                fos = new FileOutputStream(file);
                bis = new BufferedInputStream(is);
                // Progress and the label are updated after every read of up to 1024 bytes.
                byte[] buffer = new byte[1024];
                int len;
                int total = 0;
                while ((len = bis.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    total += len;
                    // 获取当前下载量
                    pd.setProgress(total / 1024 / 1024);
                    double hasDownload = total/1024.0/1024.0;
                    String format = String.format("%.2f Mb/%.2f Mb", hasDownload, count);
                    pd.setProgressNumberFormat(format);
                }
                // The streams are closed explicitly before returning; the finally block closes
                // them again, which has no effect on streams that are already closed.
                fos.close();
                bis.close();
                is.close();
                return file;
            } else {
                return null;
            }
        } finally {
            closeQuietly(fos);
            closeQuietly(bis);
            closeQuietly(is);
            // The connection is disconnected on every exit, including when the download throws.
            conn.disconnect();
        }
    }

    /**
     * Any IOException from close is swallowed, so cleanup in finally cannot replace an exception
     * already being thrown.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
            }
        }
    }

    protected void installApk(File file) {
        // A missing or null file is silently ignored, with no message sent.
        if (file != null && file.exists()) {
            // Opens the system package installer on a file URI; FLAG_ACTIVITY_NEW_TASK starts it
            // as a new task.
            Intent setupIntent = new Intent(Intent.ACTION_VIEW);
            setupIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            setupIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            context.startActivity(setupIntent);
        }
    }

    /**
     * Reports on whichever dialog noticeDialog last referenced, forced or optional, and returns
     * false before any prompt has been built.
     */
    public boolean isUpdateDialogShow(){
        if(noticeDialog != null){
            return noticeDialog.isShowing();
        }
        return false;
    }

    /**
     * Dismissing this way goes through neither button, so no IUpdate callback is sent.
     */
    public void updateDialogDismiss(){
        if(noticeDialog != null){
            noticeDialog.dismiss();
        }
    }
}
