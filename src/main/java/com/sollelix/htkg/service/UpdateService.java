/*
 * Checks for a newer build when the service is created and, if one exists, downloads it and hands
 * it to the system installer. onCreate calls init, which fetches Value.UPDATE into root and calls
 * download only when root's Code exceeds the installed versionCode. download streams root's URL to
 * htkg.apk while refreshing notification 0. A progress report of exactly 1.0f triggers installApk.
 * installApk deletes the file unless isSignedLikeThisApp matches its signatures to this app's, and
 * otherwise opens it with a package-archive intent.
 */
package com.sollelix.htkg.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sollelix.htkg.R;
import com.sollelix.htkg.bean.update.Root;
import com.sollelix.htkg.utils.httputils.HttpUtils;
import com.sollelix.htkg.value.Value;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.callback.ResultCallback;

import java.io.File;
import java.util.Arrays;

public class UpdateService extends Service {


    /**
     * Set only by init's callback before that callback calls download, which reads the URL from
     * it.
     */
    private Root root;
    /**
     * Kept as a field so each progress report changes the same builder and re-posts it under id 0,
     * replacing the notification rather than adding new ones.
     */
    private NotificationCompat.Builder mBuilder;


    private NotificationManager mNotificationManager;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        init();
    }

    /**
     * 下载更新包
     */
    private void download() {
        //建立通知
        mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle("正在下载中")
                .setContentText("已下载：")
                .setOngoing(true)
                .setProgress(1, 0, false)
                .setTicker("正在下载中");
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mNotificationManager.notify(0, mBuilder.build());

        // The file name must stay equal to the name installApk appends to the external storage
        // path, or the install step looks at a different file.
        HttpUtils.httpDownLoad(root.getUrl(), "htkg.apk", new ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                mNotificationManager.cancel(0);
                Toast.makeText(UpdateService.this, "下载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {

            }

            /**
             * 刷新进度条
             * @param progress  进度值
             */
            @Override
            public void inProgress(float progress) {
                // progress is a fraction from 0 to 1 scaled to a bar of 100; for 0.374,
                // (int)(37.4) gives 37 and the text reads 37%, replacing the initial bar whose
                // maximum was 1.
                mBuilder.setProgress(100, (int) (progress * 100), false);
                mBuilder.setContentText("已下载：  " + (int) (progress * 100) + "%");
                mNotificationManager.notify(0, mBuilder.build());

                if (progress == 1.0f) {
                    //安装apk包

                    installApk();
                    //删除通知
                    mNotificationManager.cancel(0);

                }
                super.inProgress(progress);
            }
        });
    }

    /**
     * 安装软件
     */
    protected void installApk() {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/htkg.apk";
        System.out.println(path);
        File file = new File(path);
        if (!isSignedLikeThisApp(path)) {
            file.delete();
            return;
        }
        Intent intent = new Intent();
        // A Service has no activity task of its own, so FLAG_ACTIVITY_NEW_TASK is needed to start
        // an activity from it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * 校验安装包签名与当前应用一致
     */
    private boolean isSignedLikeThisApp(String path) {
        PackageManager pm = getPackageManager();
        // Null comes back when the file is missing or cannot be parsed as a package, which, like
        // an empty signature array, yields false.
        PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals requires the same length and an equal Signature at each index, so
            // order counts as well as content.
            return Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 获取更新信息
     */
    private void init() {
        HttpUtils.httpGet(Value.UPDATE, new HttpUtils.MyCallBack() {
            @Override
            public void CallBackResponse(Response response) {
                Gson gson = new Gson();
                try {
                    // Any read or parse error is only printed; download() then never runs, and
                    // failure() does nothing either. Only a Code above the installed versionCode
                    // is downloaded.
                    String json = response.body().string();
                    root = gson.fromJson(json, Root.class);
                    // For example, Code 5 against an installed versionCode 4 downloads, while 4
                    // against 4 does nothing.
                    if (root.getCode() > getPackageManager().getPackageInfo(getPackageName(), 0).versionCode) {
                        download();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(Request request) {

            }
        });
    }


}
