/*
 * Downloads an APK and opens the system installer on it, remembering the last finished download so
 * that a repeat request for the same URL installs the saved file instead of downloading again.
 * downloadApk queues the download, and its completion callback calls installApk and then records
 * the file path and URL in two static fields shared by every call. installApk turns the file into
 * a content URI through FileProvider and starts a view intent from the SDK's activity.
 */
package solib;

import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.download.library.DownloadImpl;
import com.download.library.DownloadListenerAdapter;
import com.download.library.Extra;

import java.io.File;

import rentebex.ZSDK;
import rentebex.utils.SDKLog;

public class ApkManager {
    public static String downloadedFilePath;
    private static String downloadedUrl;
    public static void downloadApk(String downloadUrl) {
        // The saved file is reused only when an earlier download finished and its URL equals this
        // one. downloadUrl must be non-null because equals is called on it.
        if (downloadedFilePath!=null && downloadUrl.equals(downloadedUrl)){
            installApk(downloadedFilePath);
            return;
        }
        DownloadImpl.getInstance().with(downloadUrl)
                .enqueue(new DownloadListenerAdapter() {
                    @Override
                    public void onStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength, Extra extra) {
                        super.onStart(url, userAgent, contentDisposition, mimetype, contentLength, extra);

                    }

                    @Override
                    public void onProgress(String url, long downloaded, long length, long usedTime) {
                        super.onProgress(url, downloaded, length, usedTime);
                        SDKLog.log(" progress:" + downloaded + "/" + length + " url:" + url);
                    }

                    @Override
                    public boolean onResult(Throwable throwable, Uri path, String url, Extra extra) {
                        // On failure nothing is recorded, so the next call for this URL downloads
                        // again.
                        if (throwable != null) {//失败
                            return super.onResult(throwable, path, url, extra);
                        }
                        SDKLog.warring("Downloaded: path:"+path+" url:"+url+" length:"+(new File(path.getPath()).length()));
                        ApkManager.installApk(path.getPath());
                        // The path and URL are stored only after installApk returns, so if
                        // installApk throws, later calls still download.
                        downloadedFilePath = path.getPath();
                        downloadedUrl = downloadUrl;
                        return super.onResult(throwable, path, url, extra);
                    }
                });
    }

    public static void installApk(String file) {
        File apk = new File(file);

        // 通过Intent安装APK文件
        Intent intent = new Intent();
        // NEW_TASK lets the installer start in a task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        // The read grant lets the installer open the content URI that FileProvider produced.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The authority is the package name plus ".DownloadFileProvider". FileProvider resolves
        // the URI only if a provider with that authority is declared.
        intent.setDataAndType(FileProvider.getUriForFile(ZSDK.getInstance().activity, ZSDK.getInstance().activity.getPackageName() + ".DownloadFileProvider", apk), "application/vnd.android.package-archive");
        ZSDK.getInstance().activity.startActivity(intent);
    }
}
