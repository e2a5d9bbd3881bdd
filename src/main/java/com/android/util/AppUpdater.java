/*
 * Checks a server for a newer build of the running app and, if the user agrees, downloads it and
 * hands it to the system viewer. The constructor reads the installed versionCode, and run then
 * fetches the remote version_code on this thread, showing a yes/no dialog when the remote code is
 * higher. Choosing yes makes UpdateConfirmListener call startDownload, which hands download to a
 * DownloadTask thread, and then showUpdateProgress. download writes a temp file in the external
 * cache dir, closes progressDialog and opens the file with an ACTION_VIEW intent. DownloadTask
 * shares progressDialog and closes it when download throws.
 */
package com.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.util.Log;
import android.webkit.URLUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对系统进行更新处理
 */
public class AppUpdater extends Thread {

    public Activity activity = null;
    public int versionCode = 0;
    public String versionName = "";
    private String versionUrl;
    String downloadUrl;
    /**
     * Holds the url of the previous startDownload call, which the next call compares against.
     */
    private String lastUrl = "";
    /**
     * Absolute path of the most recent downloaded file, used by deleteTempFile.
     */
    private String tempFilePath = "";
    /**
     * extension and baseName are derived from the url in startDownload and name the temp file that
     * download creates.
     */
    private String extension = "";
    private String baseName = "";
    private static final String TAG = "msg";
    ProgressDialog progressDialog;

    public AppUpdater(Activity activity, String versionUrl, String downloadUrl) {
        this.activity = activity;
        this.versionUrl = versionUrl;
        this.downloadUrl = downloadUrl;
        // Runs in the constructor so versionCode is set before checkUpdate compares against it.
        loadVersionInfo();
    }

    @Override
    public void run() {
        checkUpdate();
    }

    public void checkUpdate() {
        if (isNetworkAvailable(activity)) {

            int newVersionCode = parseVersionCode(versionUrl);
            // A lookup that fails returns 0, so the dialog appears only for a real, higher code.
            if (newVersionCode > versionCode) {
                // prepare and loop let this non-main thread host the dialog; loop blocks here and
                // dispatches the dialog's messages.
                Looper.prepare();
                showUpdateDialog();
                Looper.loop();
            }
        }
    }

    /**
     * Posts an empty parameter map to url and reads the integer version_code from the JSON reply.
     * A reply without that key, or one that is not valid JSON, is logged and gives 0.
     */
    public int parseVersionCode(String url) {
        int code = 0;
        Map<String, String> param = new HashMap<String, String>();
        String jsonStr = HttpClientUtil.httpPost(url, param);
        try {
            JSONObject json = new JSONObject(jsonStr);
            if (json.has("version_code")) {
                code = json.getInt("version_code");
            }
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
            e.printStackTrace();
        }
        return code;
    }

    /**
     * Returns true only when an active network exists and is connected; any exception while asking
     * gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // 弹出对话框询问是否更新
    public void showUpdateDialog() {
        new AlertDialog.Builder(activity)
                .setTitle("程序更新").setMessage("检测到最新版本的程序，是否更新?")
                .setPositiveButton("是", new UpdateConfirmListener(this))
                .setNegativeButton("否", new UpdateCancelListener(this)).show();
    }

    /**
     * Each call replaces progressDialog, so download and DownloadTask close the one shown last. It
     * is indeterminate because download reports no byte progress.
     */
    public void showUpdateProgress() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("正在更新程序，请稍等...");
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    public void showPluginDownloadProgress() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("正在下载语音搜索插件，请稍等...");
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    /**
     * Reads the installed versionCode and versionName; if the package lookup fails, both keep
     * their initial values.
     */
    public void loadVersionInfo() {
        try {
            PackageInfo pi = activity.getPackageManager().getPackageInfo(
                    activity.getPackageName(), 0);
            versionCode = pi.versionCode;
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits url into name parts. For a url ending in /app-release.APK, extension becomes apk
     * (lower-cased) and baseName becomes app-release.
     */
    void startDownload(final String url) {
        extension = url.substring(url.lastIndexOf(".") + 1,
                url.length()).toLowerCase();
        baseName = url.substring(url.lastIndexOf("/") + 1,
                url.lastIndexOf("."));

        try {
            if (url.equals(this.lastUrl)) {
                download(url);
            }
            this.lastUrl = url;

            // The download runs on its own thread so the dialog callback returns at once;
            // DownloadTask handles failures on that thread.
            DownloadTask task = new DownloadTask(this, url);
            Thread thread = new Thread(task);
            thread.start();
        } catch (Exception ex) {
            ex.printStackTrace();
            progressDialog.cancel();
            progressDialog.dismiss();
        }
    }

    /**
     * Only urls that URLUtil.isNetworkUrl accepts are fetched; any other url is only logged.
     */
    final void download(String url) throws Exception {
        Log.i(TAG, "getDataSource()");

        if (URLUtil.isNetworkUrl(url)) {

            URL myURL = new URL(url);
            URLConnection conn = myURL.openConnection();
            conn.connect();
            InputStream is = conn.getInputStream();
            if (is == null) {
                throw new RuntimeException("stream is null");
            } else {
                // 读取文件内容
                File myTempFile = File.createTempFile(baseName, "."
                        + extension, activity.getExternalCacheDir());
                // createTempFile inserts a random part between baseName and .extension and throws
                // IllegalArgumentException when baseName is shorter than three characters. The
                // path is kept for deleteTempFile.
                this.tempFilePath = myTempFile.getAbsolutePath();

                FileOutputStream fos = new FileOutputStream(myTempFile);
                // Copies in 128-byte chunks; read returns -1 at end of stream, which ends the
                // loop.
                byte buf[] = new byte[128];
                do {
                    int numread = is.read(buf);
                    if (numread <= 0) {
                        break;
                    }
                    fos.write(buf, 0, numread);
                } while (true);
                fos.close();

                Log.i(TAG, "getDataSource() Download  ok...");

                // The dialog closes only after the whole file is written and before the viewer
                // starts.
                progressDialog.cancel();
                progressDialog.dismiss();

                openFile(myTempFile);

                try {
                    is.close();
                } catch (Exception ex) {
                    Log.e(TAG, "getDataSource() error: " + ex.getMessage(), ex);
                }
            }
        } else {
            Log.i(TAG, "getDataSource() It's a wrong URL!");
        }
    }

    /**
     * The file's MIME type decides which app handles the view intent; an apk gets the
     * package-archive type.
     */
    private void openFile(File file) {
        Intent intent = new Intent();
        // 设置intent的Flag和Action属性
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        // 获取文件file的MIME类型
        String type = getMimeType(file);
        // 设置intent的data和Type属性。
        intent.setDataAndType(Uri.fromFile(file), type);
        // 跳转
        activity.startActivity(intent);
    }

    /**
     * Deletes the file from the most recent download if it still exists.
     */
    public void deleteTempFile() {
        Log.i(TAG, "The TempFile(" + tempFilePath + ") was deleted.");
        File tempFile = new File(this.tempFilePath);
        if (tempFile.exists()) {
            tempFile.delete();
        }
    }

    private String getMimeType(File file) {

        String type = "*";
        String fileName = file.getName();

        // 取得扩展名
        String end = fileName.substring(fileName.lastIndexOf(".") + 1,
                fileName.length()).toLowerCase();

        if (end.equals("m4a") || end.equals("mp3") || end.equals("mid")
                || end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
            type = "audio";

        } else if (end.equals("3gp") || end.equals("mp4")) {
            type = "video";

        } else if (end.equals("jpg") || end.equals("gif") || end.equals("png")
                || end.equals("jpeg") || end.equals("bmp")) {
            type = "image";

        } else if (end.equals("apk")) {
            type = "application/vnd.android.package-archive";
        }

        if (!end.equals("apk")) {
            type += "/*";
        }

        return type;
    }
}
