/*
 * Downloads an APK on a background thread by POSTing a JSON body to a URL and writing the response
 * to a fixed file. It installs the file only if its MD5 matches the expected value and its
 * signatures match those of the running app. AsyncTask fixes the order of the steps: onPreExecute
 * builds the progress notification, saveApk streams the bytes and publishes percentages for
 * onProgressUpdate, and onPostExecute checks the file and then installs it or reports failure. All
 * three notification steps share mBuilder and notification id 999, so each update replaces the
 * same entry, and they run only when the constructor flag is set.
 */
package ray.wisdomgo.ui.broadcast;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import ray.wisdomgo.R;
import ray.wisdomgo.util.AppToast;
import ray.wisdomgo.util.EncryptUtil;
import ray.wisdomgo.util.ImageUtils;

public class ApkDownLoader extends AsyncTask<String, Integer, Object> {
    private Context mContext;
    private NotificationManager mNotificationManager;
    /**
     * Created only in onPreExecute when notifications are on; the progress and result callbacks
     * reuse it under the same flag.
     */
    private NotificationCompat.Builder mBuilder;
    private static final String fileDir = "/DriverApk";
    /**
     * Expected MD5 of the downloaded file. A null value makes every download fail the check in
     * onPostExecute.
     */
    private String md5New;
    private boolean mIsShowNotification = false;

    public ApkDownLoader(Context context, boolean isShowNotification, String md5) {
        mContext = context;
        mIsShowNotification = isShowNotification;
        md5New = md5;
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private String getFileDirectory() {
        return ImageUtils.getLocation();
    }

    private String convertUrlToFileName(String url) {
        if (url == null || url.length() == 0) {
            return null;
        }
        String[] strs = url.split("/");
        return strs[strs.length - 1];
    }

    @SuppressWarnings("resource")
    private File saveApk(String urlString, String params) {
        FileOutputStream fos = null;
        InputStream is = null;
        URL url = null;
        HttpURLConnection httpConn = null;
        File dir = new File(getFileDirectory());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Every download writes to the same wisdom.apk in the ImageUtils location and replaces any
        // earlier file there.
        final File file = new File(ImageUtils.getLocation() + File.separator + "wisdom.apk");
        try {
            url = new URL(urlString);
            httpConn = (HttpURLConnection) url.openConnection();
            // Output must be enabled before getOutputStream so the JSON parameters can be sent as
            // the POST body.
            httpConn.setDoOutput(true);
            httpConn.setConnectTimeout(5000);
            httpConn.setRequestMethod("POST");
            httpConn.setRequestProperty("Accept", "application/json");
            httpConn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            OutputStream os = httpConn.getOutputStream();
            os.write(params.getBytes());
            os.close();
            int mContentLength = httpConn.getContentLength();
            int current = 0, per_progress = 0;
            // Progress is published about every fifth of the body. For example, with 1,000,000
            // bytes the threshold is 200,000, so roughly 20%, 40% and so on. With no declared length
            // (-1) nothing is published.
            int progress = mContentLength / 5;
            is = httpConn.getInputStream();
            fos = new FileOutputStream(file);
            byte[] buf = new byte[1024];
            int n = is.read(buf);
            // A read of 0 or -1 ends the loop; -1 marks the end of the stream.
            while (n > 0) {
                fos.write(buf, 0, n);
                current += n;
                per_progress += n;
                // Stops as soon as the declared length has been read and publishes that step, so
                // 100% does not depend on the fifth-sized threshold.
                if (current == mContentLength) {
                    // The long multiply avoids int overflow. For 30,000,000 bytes, 30,000,000 *
                    // 100 is 3,000,000,000, which is above the int maximum, but 30,000,000 * 100L
                    // / 30,000,000 gives 100.
                    publishProgress((int) (current * 100L / mContentLength));
                    break;
                } else if (mContentLength > 0 && per_progress > progress) {
                    publishProgress((int) (current * 100L / mContentLength));
                    // Resetting the counter starts the count toward the next fifth again.
                    per_progress = 0;
                }
                n = is.read(buf);
            }
            is.close();
            fos.flush();
            return file;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
            if (httpConn != null) {
                httpConn.disconnect();
            }
        }
        // Reached only after an exception: no File, so onPostExecute reports the failure.
        return null;
    }

    @Override
    protected Object doInBackground(String... params) {
        Log.i("ray.zhang", "params[0] : " + params[0]);
        // params[0] is the download URL and params[1] the JSON request body, so both must be
        // supplied.
        return saveApk(params[0], params[1]);
    }

    private void installAPK(final File apkFile) {
        if (apkFile.exists()) {
            // Mode 644 makes the file readable by other users, so another process such as the
            // package installer can open it by path.
            String[] command = { "chmod", "644", apkFile.getAbsolutePath() };
            ProcessBuilder builder = new ProcessBuilder(command);
            try {
                builder.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setDataAndType(Uri.parse("file://" + apkFile.getAbsolutePath()), "application/vnd.android.package-archive");
            mContext.startActivity(intent);
            // Kills the app's own process right after launching the installer.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * Returns true only when the archive has signatures and the installed app's signature array
     * equals it element by element in the same order. An unreadable archive or a missing package
     * gives false.
     */
    private boolean hasSameSignature(File apkFile) {
        PackageManager pm = mContext.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Object obj) {
        super.onPostExecute(obj);
        // A File means saveApk finished. Null means an exception was caught during the download.
        if (obj instanceof File) {
            if (mIsShowNotification) {
                mBuilder.setProgress(100, 100, true);
                mBuilder.setContentText("Down Success");
                Notification no = mBuilder.build();
                // Auto-cancel replaces the no-clear flag used during progress, so the user can
                // dismiss the finished entry.
                no.flags = Notification.FLAG_AUTO_CANCEL;
                no.defaults = Notification.DEFAULT_SOUND;
                mNotificationManager.notify(999, no);
            }
            String md5 = EncryptUtil.getFileMD5((File) obj);
            // Installs only when the expected MD5 is present, equals the file's hash and the
            // signatures match. Otherwise the file stays where it is and an error toast is shown.
            if (md5New != null && md5New.equals(md5) && hasSameSignature((File) obj)) {
                installAPK((File) obj);
            } else {
                AppToast.ShowToast("文件异常！");
            }
        } else {
            if (mIsShowNotification) {
                // On failure the progress entry is removed rather than left at a partial value.
                mNotificationManager.cancel(999);
            }
            Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (mIsShowNotification) {
            mBuilder = new NotificationCompat.Builder(mContext);
            mBuilder.setSmallIcon(R.drawable.cloud_upload);
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.iv_icon));
            mBuilder.setContentTitle("Driver Park");
            // FLAG_NO_CREATE only returns an existing matching PendingIntent or null and never
            // creates one, so the entry may have no tap action.
            PendingIntent pit = PendingIntent.getActivity(mContext, 0, new Intent(), PendingIntent.FLAG_NO_CREATE);
            mBuilder.setContentIntent(pit);
            mBuilder.setProgress(100, 0, false);
            mBuilder.build();
            Notification no = mBuilder.build();
            // No-clear keeps the in-progress entry from being swiped away until onPostExecute
            // replaces it.
            no.flags = Notification.FLAG_NO_CLEAR;
            mNotificationManager.notify(999, no);
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if (mIsShowNotification) {
            mBuilder.setContentText("Progress:" + values[0] + "%");
            mBuilder.setProgress(100, values[0], false);
            Notification no = mBuilder.build();
            no.flags = Notification.FLAG_NO_CLEAR;// 没有默认声音
            mNotificationManager.notify(999, no);
        }
    }
}
