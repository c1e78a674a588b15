/*
 * Downloads an update APK to a fixed file name under BSApplication's APK_PATH, shows its progress
 * in an ongoing notification, checks the file against md5Str when one is set, and opens the
 * package installer. Callers set the static apkurl and md5Str before starting the service.
 * FileCheck decides whether an existing file can be reused, which needs a background MD5 check in
 * CompareAyc, or must be downloaded again. The xUtils download callbacks pass progress and
 * completion to the main-thread handler through sendMsg, and that handler updates the notification
 * or installs the file.
 */
package com.norlano.updriving.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.norlano.updriving.R;
import com.norlano.updriving.base.BSApplication;
import com.norlano.updriving.setting.HttpSetting;
import com.norlano.updriving.utils.Md5Utils;
import com.norlano.updriving.utils.StringFnUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class DownloadService extends Service {

    private NotificationManager notificationMrg;
    private Holder holder;
    /**
     * Keyed by download URL, so successive progress updates for one URL redraw the same
     * Notification object.
     */
    private Map<String, Notification> notificationCache = new HashMap<String, Notification>();
    /**
     * Static, so a caller can set these before starting the service; the download, the completion
     * check and CompareAyc all read them.
     */
    public static String apkurl = "";
    public static String md5Str = "";
    /**
     * Serves as the notification id and rises before each download, so the first download notifies
     * under id 1 and a retry under id 2.
     */
    int flag = 0;
    private HttpHandler<File> htpdownload = null;


    @Override
    public void onCreate() {
        super.onCreate();
        notificationMrg = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        FileCheck();
        // START_REDELIVER_INTENT means that if the process is killed, the start is redelivered and
        // FileCheck runs again.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        LogUtils.d("DownloadService onDestroy()");
        super.onDestroy();
        // Stops a transfer still in progress when the service is destroyed.
        if (htpdownload != null && !htpdownload.isCancelled()) {
            htpdownload.cancel();
        }
    }

    public void FileCheck() {
        boolean isHave = false;
        // With no APK_PATH the download path is still taken, and downLoadApk then shows its
        // no-storage message.
        if (StringFnUtils.isNotEmpty(BSApplication.getInstance().APK_PATH)) {
            String path = BSApplication.getInstance().APK_PATH +
                    "boshengcar.apk";
            File mfile = new File(path);
            // An existing file is reused only if it can be verified, so with a known MD5 it is
            // hashed off the main thread; without one it is downloaded again.
            if (mfile.exists()) {
                isHave = true;
                if (StringFnUtils.isNotEmpty(md5Str)) {
                    new CompareAyc(mfile).execute();
                } else {
                    donloadThread();
                }
            }
            // Covers the case where APK_PATH is set but no file is there yet.
            if (!isHave) {
                donloadThread();
            }
        } else {
            donloadThread();
        }
    }

    public void donloadThread() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Each download thread takes the next id before it starts, so notifications from
                // different attempts do not share an id.
                ++flag;
                downLoadApk(flag);
            }
        };
        Thread thread = new Thread(runnable) {
        };
        thread.start();
    }

    /**
     * 显示下载通知
     */
    private Notification displayNotificationMessage(Notification notification,
                                                    long dnow, long total,
                                                    int count, int flag,
                                                    String url, String filename) {
        // The existing RemoteViews is updated in place, and notify with the same id replaces the
        // shown notification rather than adding a new one.
        RemoteViews contentView = notification.contentView;
        contentView.setTextViewText(R.id.n_title, "正在下载：" + filename);
        contentView.setTextViewText(R.id.n_pro, "进度：" + count + "% ");
        contentView.setTextViewText(R.id.n_dsize, "已下载："
                + StringFnUtils.getbytes2kb(dnow));
        contentView.setTextViewText(R.id.n_tsize, "总大小："
                + StringFnUtils.getbytes2kb(total));
        // The maximum of 100 matches the percentage computed in onLoading.
        contentView.setProgressBar(R.id.n_progress, 100, count, false);
        notification.contentView = contentView;
        notificationMrg.notify(flag, notification);
        return notification;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 下载文件
     */
    public void downLoadApk(int flag) {
        // 控制通知事件的意图
        Intent notificationIntent = new Intent(getApplicationContext(),
                this.getClass());
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // 点击通知时触发的意图
        PendingIntent contentIntent = PendingIntent.getActivity(
                getApplicationContext(), 0, notificationIntent, 0);
        // 实例化通知栏
        final Notification notification = new Notification();
        notification.icon = R.drawable.download_icon;
        notification.tickerText = "优品学车更新中";
        notification.when = 100;
        // An ongoing notification cannot be swiped away, so it stays until the code cancels it by
        // id.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;// 放置在"正在运行"栏目中
        // The zeroed layout is what shows until the first progress update reaches
        // displayNotificationMessage.
        RemoteViews contentView = new RemoteViews(getPackageName(),
                R.layout.notification_download);
        contentView.setTextViewText(R.id.n_title, "下载文件");
        contentView.setTextViewText(R.id.n_pro, "进度：0% ");
        contentView.setTextViewText(R.id.n_dsize, "已下载：0KB ");
        contentView.setTextViewText(R.id.n_tsize, "总大小：0MB ");
        contentView.setProgressBar(R.id.n_progress, 100, 0, false);
        notification.contentView = contentView;
        notification.contentIntent = contentIntent;
        // 下载文件
        if (StringFnUtils.isNotEmpty(BSApplication.getInstance().APK_PATH)) {
            String path = BSApplication.getInstance().APK_PATH +
                    "boshengcar.apk";
            File mfile = new File(path);
            // Deleting and recreating the file means no bytes from an earlier attempt stay in it;
            // if createNewFile fails, the error is only printed and the download still goes ahead.
            if (mfile.exists()) {
                mfile.delete();
            }
            try {
                mfile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // HttpSetting.instance is called before the static HttpSetting.http is used.
            HttpSetting.instance(this);
            htpdownload = HttpSetting.http.download(apkurl, path,
                    new RequestCallBack<File>() {
                        @Override
                        public void onFailure(HttpException error, String msg) {
                            // The notification is removed under the same id that was used for
                            // progress before the service stops.
                            notificationMrg.cancel(flag);
                            showToast("下载文件失败！");
                            stopSelf();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<File> respone) {
                            // The file is verified only when md5Str is set; on a mismatch it is
                            // deleted, a toast is shown, and no install message is sent.
                            if (StringFnUtils.isNotEmpty(md5Str)
                                    && !md5Str.equals(Md5Utils.getFileMD5String(mfile))) {
                                mfile.delete();
                                showToast("下载文件失败！");
                                return;
                            }
                            Uri Url = Uri.fromFile(mfile);
                            // Message 2 makes the handler launch the installer for this file's
                            // Uri.
                            sendMsg(2, 0, 0, 0, apkurl, notification, 0, Url,
                                    null);

                        }

                        @Override
                        public void onLoading(long total, long current,
                                              boolean isUploading) {
                            super.onLoading(total, current, isUploading);
                            // Double arithmetic avoids integer division: 512000 of 2048000 bytes
                            // gives 0.25 * 100 = 25, where long division would give 0.
                            int c = (int) (current * 1.0 / total * 100);
                            sendMsg(1, current, total, c, apkurl, notification,
                                    flag, null, "boshengcar.apk");
                        }

                        @Override
                        public void onCancelled() {
                            super.onCancelled();
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                        }
                    });
        } else {
            // Message -1 reuses the filename slot to carry the error text that the handler shows
            // as a toast.
            sendMsg(-1, 0, 0, 0, apkurl, notification, 0, null, "当前手机没有SD卡,无法下载");
        }

    }

    /**
     * 发送handler请求
     */
    private void sendMsg(int what, long dnow, long total, int c, String url,
                         Notification notification, int flag, Uri uri, String filename) {
        // A new Holder is built for every message, so each queued message keeps its own values
        // even though the holder field only keeps the latest one.
        Message msg = new Message();
        msg.what = what;
        msg.arg1 = 0;
        holder = new Holder();
        holder.count = c;
        holder.dnow = dnow;
        holder.total = total;
        holder.url = url;
        holder.flag = flag;
        holder.notify = notification;
        holder.Uri = uri;
        holder.filename = filename;
        msg.obj = holder;
        // The handler is created along with the service, on the main thread, so notification,
        // toast and install work all run there.
        handler.sendMessage(msg);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            Holder data = (Holder) msg.obj;
            if (!Thread.currentThread().isInterrupted()) {
                switch (msg.what) {
                    case -1:
                        String error = data.filename;
                        showToast(error);
                        break;
                    case 1:
                        // At 99 percent or more the notification is cancelled instead of redrawn,
                        // so it is already gone when the completion message arrives.
                        if (data.count >= 99) {
                            notificationMrg.cancel(data.flag);
                        } else {
                            // The first update uses the notification built in downLoadApk and
                            // caches it; later updates for the same URL, including those from a
                            // retry, reuse the cached object under the current id.
                            if (notificationCache.containsKey(data.url)) {
                                Notification notification = notificationCache
                                        .get(data.url);
                                notification = displayNotificationMessage(notification,
                                        data.dnow, data.total, data.count, data.flag,
                                        data.url, data.filename);
                                notificationCache.put(data.url, notification);
                            } else {
                                Notification notification = data.notify;
                                notification = displayNotificationMessage(notification,
                                        data.dnow, data.total, data.count, data.flag,
                                        data.url, data.filename);
                                notificationCache.put(data.url, notification);

                            }
                        }
                        break;
                    case 2:
                        // InstallApk also calls stopSelf, so the service ends after the installer
                        // is launched.
                        InstallApk(data.Uri);
                        stopSelf();
                        break;
                }

            }
            super.handleMessage(msg);
        }

        ;
    };

    /**
     * Plain value carrier for one handler message; which fields matter depends on the message
     * code.
     */
    public class Holder {
        int count;
        long dnow;
        long total;
        String url;
        int flag;
        Notification notify;
        Uri Uri;
        String filename;
    }

    // 安装软件
    public void InstallApk(Uri url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed because the activity is started from a Service context, not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        /** 第一个参数为安装包的Uri 第2个参数application/vnd.android.package-archive是固定的 */
        intent.setDataAndType(url, "application/vnd.android.package-archive");
        startActivity(intent);
        stopSelf();

    }

    @SuppressLint("ShowToast")
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Hashes an already present APK on a background thread; onPostExecute runs on the main thread
     * and either installs it straight away or deletes it and downloads again.
     */
    class CompareAyc extends AsyncTask<File, Integer, Boolean> {

        private File file;

        public CompareAyc(File file) {
            this.file = file;
        }

        @Override
        protected Boolean doInBackground(File... params) {
            String flemdstr = Md5Utils.getFileMD5String(file);
            // The check is an exact string match, so md5Str must use the same letter case and
            // format that Md5Utils returns.
            return md5Str.equals(flemdstr);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                InstallApk(Uri.fromFile(file));
            } else {
                file.delete();
                donloadThread();
            }
        }

    }
}
