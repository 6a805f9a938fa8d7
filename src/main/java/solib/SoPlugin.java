/*
 * An IInit plugin that exposes the SoManager hot-update calls to the game, returning strings and
 * giving booleans as "true" or "false". init must run before any download: it binds DownloadImpl
 * to the application context and then reports success to the listener. The other methods forward
 * to SoManager or read the values that cacheSo stored.
 */
package solib;

import android.content.Intent;
import android.util.Log;

import com.download.library.DownloadImpl;

import rentebex.ZSDK;
import rentebex.events.SDKListener;
import rentebex.plugins.IInit;
import rentebex.utils.SDKLog;
import rentebex.utils.SharedObject;

public class SoPlugin implements IInit {
    public SoPlugin(){}
    
    /**
     * 检查更新
     * @param url 资源包地址
     * @param password 秘钥，如果没有设置秘钥可填null
     */
    public void checkUrl(String url, String password){
        // The literal text "null" becomes an empty string, which extraction treats as no password.
        if ("null".equals(password)) password = "";
        SoManager.checkUpdate(url, password);
    }

    /**
     * 判断当前下载包是否可用
     * @param api 热更新Zip包请求路径
     */
    public String canUpdate(String api){
        // Returns "true" when no zip is recorded and api is non-null, or when the recorded URL
        // differs from api. It returns "false" when they match, or when both are null.
        if (SoManager.getDownloadedZipFile()!=null){
            Log.i("ZSDK", "equals "+SoManager.getDownloadedZipFile()+" "+api);
            return SoManager.getDownloadedZipFile().equals(api)?"false":"true";
        }
        if (api!=null)return "true";
        return "false";
    }

    /**
     * 获取当前CPU架构
     */
    public String getBuildABI(){
        return SoManager.getCPUABI();
    }

    /**
     * 获取当前CPU架构需要运行的热更新包地址
     */
    public String getApplicationMainSoPath(){
        return SoManager.getApplicationMainSoPath();
    }

    /**
     * Rebuilds the folder that checkUpdate extracted into, the cache directory plus the stored
     * version name, or returns "" when none is stored.
     */
    public String getApplicationCache(){
        String str = SharedObject.getString("lastver");
        if (str == null) return "";
        return ZSDK.getInstance().activity.getCacheDir().getAbsolutePath()+"/"+str;
    }

    /**
     * Starts the launcher activity in a fresh, cleared task and then kills the current process, so
     * the app comes back in a new process.
     */
    public void resetApp(){
        Intent i = ZSDK.getInstance().activity.getApplication().getPackageManager().getLaunchIntentForPackage(ZSDK.getInstance().activity.getApplication().getPackageName());
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ZSDK.getInstance().activity.getApplication().startActivity(i);
        int pid = android.os.Process.myPid();
        android.os.Process.killProcess(pid);
        System.exit(0);
    }

    public void cacheSo(String url, String zipName, String soPath, String version_code){
        SoManager.cacheSo(url, zipName, soPath, version_code);
    }

    @Override
    public void init(SDKListener lis) {
        SDKLog.error("项目运行架构：",this.getBuildABI());
        SDKLog.error("nativeLibraryDir=",ZSDK.getInstance().activity.getApplicationInfo().nativeLibraryDir);
        SDKLog.error("absolutePath=",ZSDK.getInstance().activity.getCacheDir().getAbsolutePath());

        // Must run before DownloadImpl queues any download.
        DownloadImpl.getInstance().with(ZSDK.getInstance().activity.getApplication());
        lis.onSuccess(null);
    }

    public void unzip(String zipPath, String unzipPath)
    {
        SoManager.unzip(zipPath, unzipPath);
    }
}
