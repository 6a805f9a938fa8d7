/*
 * Requests a list of Android runtime permissions one at a time, in list order, and tells a
 * listener once no remaining entry is missing. applyPermissions asks for the first ungranted entry
 * and returns. The host activity must forward its permission and activity results to
 * onRequestPermissionsResult and onActivityResult. Those either resume the walk by calling
 * applyPermissions again or, on denial, drop the entry, show an explanation, or send the user to
 * the app's settings screen. The activity and the list of PermissionModel entries are shared
 * state, and the list can shrink as denied entries are removed.
 */
package rentebex.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import rentebex.dialog.Alert;
import rentebex.events.AlertListener;
import rentebex.utils.SDKLog;

public class PermissionHelper {
    /**
     * Request codes matched by onRequestPermissionsResult; only 100 and 101 are handled there, so
     * a model using 102 or any other code gets no follow-up after its system dialog.
     */
    public static final int WRITE_EXTERNAL_STORAGE_CODE = 100;
    public static final int READ_PHONE_STATE_CODE = 101;
    public static final int INTERNET_CODE = 102;
    /**
     * Passed to startActivityForResult for the settings screen and matched again in
     * onActivityResult.
     */
    public static final int REQUEST_OPEN_APPLICATION_SETTINGS_CODE = 12345;

    private Activity mActivity;
    /**
     * Entries are visited in list order; this is the caller's own list object, so removing denied
     * entries shortens the caller's list too.
     */
    private ArrayList<PermissionModel> mPermissionModels;
    /**
     * When true, a denied permission is dropped and the walk continues; when false, the user gets
     * an explanation or a settings prompt instead.
     */
    public Boolean allowNotApplyPermission = true;

    private OnApplyPermissionListener mOnApplyPermissionListener;

    public PermissionHelper(Activity activity, ArrayList<PermissionModel> permissionModel) {
        mActivity = activity;
        mPermissionModels = permissionModel;
    }

    /**
     * 监听申请权限后事件
     */
    public interface OnApplyPermissionListener{
        public void onAfterApplyAllPermission();
    }

    /**
     * 监听申请权限后事件
     */
    public void setOnApplyPermissionListener(OnApplyPermissionListener l){
        this.mOnApplyPermissionListener = l;
    }

    /**
     * 申请权限【带提示】
     */
    public void applyPermissionsByTips(){
        applyPermissions();
    }

    /**
     * 申请权限
     */
    public void applyPermissions() {
        try {
            // Stops at the first ungranted permission and requests only that one; the answer
            // arrives later in onRequestPermissionsResult, which calls back here, so each call
            // advances at most one step. Example: with A granted and B and C not, this call
            // requests B only.
            for (PermissionModel pm : mPermissionModels) {
                SDKLog.log("权限申请", pm.name);
                if (ContextCompat.checkSelfPermission(this.mActivity, pm.permission) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this.mActivity, new String[]{pm.permission}, pm.requestCode);
                    return;
                }
            }
            // Reached only when every entry is granted, including when the list is empty.
            if (this.mOnApplyPermissionListener != null) {
                this.mOnApplyPermissionListener.onAfterApplyAllPermission();
            }
        }catch (Throwable t){
            // Failures are logged and swallowed, so the listener is not notified in that case.
            SDKLog.log("权限申请抛出异常："+t.getMessage());
        }
    }

    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // The code is the requestCode of the model just requested; every other code is ignored
        // entirely.
        if(requestCode == WRITE_EXTERNAL_STORAGE_CODE || requestCode == READ_PHONE_STATE_CODE) {
            try {
                // Only the first result is read because applyPermissions asks for one permission
                // per request; an empty result array throws and lands in the catch below.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    if(this.allowNotApplyPermission){
                        if(mPermissionModels.size() > 0){
                            // Removes the denied permission and carries on with what remains. Later
                            // all-granted checks cover only the shortened list.
                            mPermissionModels.removeIf(pm -> pm.permission.equals(permissions[0]));
                        }
                        // Resumes with the next ungranted entry, or fires the listener if none
                        // remain.
                        applyPermissions();
                        return;
                    }
                    // True when the user denied without choosing not to be asked again, so an
                    // explanation followed by a new request can still succeed.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this.mActivity, permissions[0])) {
                        Alert.show("权限申请", this.findPermissionExplain(permissions[0]), "确定", null, new AlertListener() {
                            @Override
                            public Boolean onOk(Alert alert) {
                                // Asks again; the result comes back through
                                // onRequestPermissionsResult.
                                applyPermissions();
                                return true;
                            }
                            @Override
                            public Boolean onCannel(Alert alert) {
                                // Cancelling leaves the flow stopped: no request is made and the
                                // listener is not called.
                                return true;
                            }
                        });
                    } else {
                        //点了不在提示以后要求申请这个权限，这里可以显示一个自定义弹窗，提示用户去设置里启用这个权限
                        AlertDialog.Builder b = new AlertDialog.Builder(this.mActivity)
                                .setTitle("权限申请")
                                .setMessage("请在打开的窗口的权限中开启" + this.findPermissionName(permissions[0]) + "权限，以正常使用本应用")
                                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The return from the settings screen is handled in
                                        // onActivityResult under this same code.
                                        openApplicationSettings(REQUEST_OPEN_APPLICATION_SETTINGS_CODE);
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //关闭页面
                                        mActivity.finish();
                                    }
                                });
                        b.setCancelable(false);//禁止点击旁边取消弹窗
                        b.show();
                    }
                    // Denied cases end here; only a grant falls through to the all-granted check.
                    return;
                }
            }catch (Exception ex) {
                ex.printStackTrace();
                // A failure while handling the result, such as an empty grantResults array, lets
                // the app continue as if everything were granted.
                SDKLog.error("PermissionHelper catch:Enter app");
                if(this.mOnApplyPermissionListener != null){
                    this.mOnApplyPermissionListener.onAfterApplyAllPermission();
                }
                return;
            }
            // After a grant the whole remaining list is checked; if another entry is still
            // missing, the walk continues with it.
            if (isAllRequestedPermissionGranted()) {
                //这里进行授权被允许的处理
                if(this.mOnApplyPermissionListener != null){
                    this.mOnApplyPermissionListener.onAfterApplyAllPermission();
                }
            } else {
                //这里进行权限被拒绝的处理
                applyPermissions();
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == REQUEST_OPEN_APPLICATION_SETTINGS_CODE) {
            // Permissions may have changed in settings, so all entries are checked again; if any
            // is still denied the activity is closed.
            if (this.isAllRequestedPermissionGranted()) {
                if(this.mOnApplyPermissionListener != null){
                    this.mOnApplyPermissionListener.onAfterApplyAllPermission();
                }
            } else {
                this.mActivity.finish();
            }
        }
    }

    /**
     * 检测是否所有的权限都已经授权
     */
    public boolean isAllRequestedPermissionGranted() {
        // An empty list counts as fully granted.
        for (PermissionModel pm : mPermissionModels) {
            if (ContextCompat.checkSelfPermission(this.mActivity, pm.permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private boolean openApplicationSettings(int requestcode) {
        try {
            // Opens the system app-details screen for this package, where the user can switch
            // permissions on.
            Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + this.mActivity.getPackageName()));
            localIntent.addCategory("android.intent.category.DEFAULT");
            this.mActivity.startActivityForResult(localIntent, requestcode);
            return true;
        } catch (Throwable t) {
            SDKLog.log("打开设置界面抛出异常："+t.getMessage());
        }
        // False means the settings screen could not be started, so no activity result will arrive.
        return false;
    }

    /**
     * Returns the explain text of the first model whose permission matches, skipping null models
     * and null permissions; returns null when none matches.
     */
    private String findPermissionExplain(String permission) {
        if(this.mPermissionModels != null){
            for (PermissionModel pm : this.mPermissionModels) {
                if(pm != null && pm.permission != null && pm.permission.equals(permission)) {
                    return pm.explain;
                }
            }
        }
        return null;
    }

    /**
     * Same lookup as findPermissionExplain but returns the display name used in the settings
     * prompt; returns null when none matches.
     */
    private String findPermissionName(String permission) {
        if(this.mPermissionModels != null){
            for (PermissionModel pm : this.mPermissionModels) {
                if(pm != null && pm.permission != null && pm.permission.equals(permission)) {
                    return pm.name;
                }
            }
        }
        return null;
    }
}
