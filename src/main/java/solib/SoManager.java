/*
 * Drives the hot update. checkUpdate sends .apk URLs to ApkManager and rejects anything but .zip.
 * It downloads a zip, extracts it with ZipExtractorTask into a cache folder named after the zip,
 * and reports each step to the Haxe side through SxkGameSDK.callHaxeObject with a {code,msg} JSON
 * built by callBackMessage. A finished update is recorded only when cacheSo is called, which
 * stores the URL, library path, version name and code in SharedObject. getDownloadedZipFile and
 * getApplicationMainSoPath read those values back to skip repeat downloads and to pick the library
 * at launch.
 */
package solib;

import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.download.library.DownloadImpl;
import com.download.library.DownloadListenerAdapter;
import com.download.library.Extra;

import java.io.File;

import org.velritor.extension.SxkGameSDK;
import org.json.JSONException;
import org.json.JSONObject;

import rentebex.ZSDK;
import rentebex.utils.SDKLog;
import rentebex.utils.SharedObject;

public class SoManager {
    /**
     * The password is handed unchanged to ZipExtractorTask, which treats an empty string as no
     * password.
     */
    public static void checkUpdate(String url, String password){
        if (url.endsWith(".apk")){
            SDKLog.log("正在下载APK包体");
            ApkManager.downloadApk(url);
            return;
        }

        if (!url.endsWith(".zip")){
            SDKLog.error("提供的热更新包需要为.zip格式");
            SxkGameSDK.callHaxeObject("update_fail", callBackMessage(1001, "更新内容格式错误"));
            return;
        }

        // This compares against the URL that cacheSo stored, not one set here, so a zip that was
        // extracted but never passed to cacheSo is downloaded again.
        String downloadedZip = getDownloadedZipFile();
        if(url.equals(downloadedZip)){
            SDKLog.warring("OpenFLSoManager", "so文件已下载");
            SxkGameSDK.callHaxeObject("update_success_enter", callBackMessage(0, "当前版本已装载"));
            return;
        }

        SDKLog.log("正在下载Zip资源包", url);
        DownloadImpl.getInstance().with(url)
                .enqueue(new DownloadListenerAdapter() {
                    @Override
                    public void onStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength, Extra extra) {
                        super.onStart(url, userAgent, contentDisposition, mimetype, contentLength, extra);
                        SDKLog.log("OpenFLSoManager", "onStart");
                    }
                    @Override
                    public void onProgress(String url, long downloaded, long length, long usedTime) {
                        super.onProgress(url, downloaded, length, usedTime);
                        // The ratio runs from 0 to 1. For example, 512 of 2048 bytes gives 0.25,
                        // which is sent as "0.25".
                        double progress = downloaded*1.0/length;
                        SDKLog.log("OpenFLSoManager", "" + progress, " progress:" + downloaded + "/" + length);
                        // A total length of zero is reported as update_fail with code 1002 instead
                        // of as progress. The download itself is not cancelled here.
                        if(length == 0){
                            SxkGameSDK.callHaxeObject("update_fail", callBackMessage(1002, "网络异常("+url+")"));
                        }else{
                            SxkGameSDK.callHaxeObject("update_progress", callBackMessage(0, "" + progress));
                        }
                    }
                    @Override
                    public boolean onResult(Throwable throwable, Uri path, String url, Extra extra) {
                        if (throwable != null) {//失败
                            SxkGameSDK.callHaxeObject("update_fail", callBackMessage(1002, "网络异常("+url+")"));
                            return super.onResult(throwable, path, url, extra);
                        }
                        SDKLog.warring("OpenFLSoManager", "Downloadeded");

                        // Example: ".../v12.zip" gives fileName "v12.zip", lastVersionName "v12"
                        // and unzipPath "<cacheDir>/v12".
                        String fileName = url.substring(url.lastIndexOf("/")+1);
                        String lastVersionName = fileName.substring(0, fileName.lastIndexOf("."));
                        String unzipPath = ZSDK.getInstance().activity.getCacheDir().getAbsolutePath()+"/"+lastVersionName;



                        File f = new File(unzipPath);
                        // An earlier folder with the same name is removed so that its files do not
                        // mix with the new extraction.
                        if (f.exists()){
                            deleteFile(f);
                        }

                        ZipExtractorTask task = new ZipExtractorTask(ZSDK.getInstance().activity, path.getPath(), unzipPath, password);
                        task.setOnExtractListener(new ZipExtractorTask.OnExtractListener() {
                            @Override
                            public void onExtract(boolean isSuccess, String returnObj) {
                                // On success returnObj holds the path of libApplicationMain.so, or
                                // null if the archive had no such entry.
                                if(isSuccess){


                                    JSONObject json = new JSONObject();
                                    try {
                                        json.put("url", url);
                                        json.put("lastVersion", lastVersionName);
                                        json.put("mainSoPath", returnObj);
                                        json.put("zipFile", path.getPath());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    SxkGameSDK.callHaxeObject("update_success", callBackMessage(0, json.toString()));
                                }
                                else
                                    SxkGameSDK.callHaxeObject("update_fail", callBackMessage(1002, "压缩包损坏"));
                            }
                        });
                        // Extraction runs in the background, so onResult returns before the
                        // update_success or update_fail event is sent.
                        task.execute();
                        return super.onResult(throwable, path, url, extra);
                    }
                });
    }

    /**
     * Deletes depth-first, removing children before their folder, because File.delete does not
     * remove a non-empty directory.
     */
    private static void deleteFile(File file) {
        if (file.isDirectory()){
            File[] files = file.listFiles();
            // listFiles returns null on an I/O error, and the loop is skipped in that case.
            if (files!=null){
                for (File f : files){
                    deleteFile(f);
                }
            }
        }
        file.delete();
    }

    public static String getDownloadedZipFile(){
        return SharedObject.getString("download_zip");
    }

    public static void cacheSo(String url, String zipName, String soPath, String version_code){
        // Collapses doubled slashes, so "/cache//v12/lib.so" becomes "/cache/v12/lib.so".
        if (soPath.contains("//"))soPath=soPath.replaceAll("//","/");

        SDKLog.log("OpenFLSoManager","CacheSo:"+soPath+":"+version_code);
        // The four keys are read back by getDownloadedZipFile, getApplicationMainSoPath and
        // SoPlugin.getApplicationCache.
        SharedObject.updateKey("download_zip", url);
        SharedObject.updateKey("lastso", soPath);
        SharedObject.updateKey("lastver", zipName);
        SharedObject.updateKey("lastvercode", version_code);
    }

    public static String getCPUABI(){
        String arch;
        // Any ABI string without "arm64-v8a", x86 included, maps to "armeabi-v7a".
        if (!Build.CPU_ABI.contains("arm64-v8a")) {
            arch = "armeabi-v7a";
        }else{
            arch = "arm64-v8a";
        }
        return arch;
    }
    /**
     * Returns "ApplicationMain" unless a library path is stored, its stored version code is
     * greater than the installed version code, and the file still exists. For example, installed 5
     * and stored 7 gives the stored path, while installed 7 and stored 7 gives the default, so
     * installing a newer APK supersedes the hot update.
     */
    public static String getApplicationMainSoPath(){
        String lastSoFile = SharedObject.getString("lastso");
        String soPath = "ApplicationMain";
        if (lastSoFile != null) {
            int current_version_code = SharedObject.getVersionCode();
            int last_version_code = SharedObject.getInt("lastvercode");
            if (current_version_code < last_version_code)
            {
                if (new File(lastSoFile).exists()){
                    soPath = lastSoFile;
                    SDKLog.log("OpenFLSoManager", "runtime os file:"+soPath);
                }else{
                    SDKLog.log("OpenFLSoManager", "Not exist so file.");
                }
            }else{
                SDKLog.log("OpenFLSoManager", "Version low current app version:"+current_version_code+" > "+last_version_code);
            }
        }else{
            SDKLog.log("OpenFLSoManager", "Current is new.");
        }

        return soPath;
    }

    /**
     * Code 0 means success, 1001 a wrong file format, and 1002 a network or extraction failure.
     */
    public static JSONObject callBackMessage(int code, String msg){
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Uses an empty password and reports only unzip_success or unzip_fail, so the library path
     * found during extraction is not returned.
     */
    public static void unzip(String zipFile, String unzipPath){
        Log.i("SoManager.hx", zipFile+", "+unzipPath);
        ZipExtractorTask task = new ZipExtractorTask(ZSDK.getInstance().activity, zipFile, unzipPath, "");
        task.setOnExtractListener(new ZipExtractorTask.OnExtractListener() {
            @Override
            public void onExtract(boolean isSuccess, String returnObj) {
                if(isSuccess)
                    SxkGameSDK.callHaxeObject("unzip_success", callBackMessage(0, "install successed"));
                else
                    SxkGameSDK.callHaxeObject("unzip_fail", callBackMessage(1002, "zip error"));
            }
        });
        task.execute();
    }
}
