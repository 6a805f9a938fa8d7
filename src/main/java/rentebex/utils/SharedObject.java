/*
 * Wraps one SharedPreferences file named after the package and stores every value as a string;
 * init must run first to set the context and open the file. Ints are written with String.valueOf
 * and read back with Integer.valueOf, and running tags store "true" or "false" under a "runing_"
 * prefix.
 */
package rentebex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class SharedObject {

	static SharedPreferences settings;
	static SharedPreferences.Editor editor;
	public static Context shareContext;

	/**
	 * 初始化设置
	 * @param context 上下文对象
	 */
	public static void init(Context context){
		shareContext = context;
		if(settings==null){
			settings = shareContext.getSharedPreferences(shareContext.getPackageName(), Context.MODE_PRIVATE);
		}
	}

	/**
	 * 获取版本号
	 * @return 本地版本号
	 */
	public static int getVersionCode(){
		// Uses shareContext directly, so init must have run; returns 0 when the package cannot be
		// found.
		PackageManager manager = shareContext.getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(shareContext.getPackageName(), 0);
			return info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return 0;
	}

	/**
	 * 更新键值缓存
	 * @param key 键名
	 * @param value 值
	 */
	public static void updateKey(String key, String value){
        if(settings==null){
            SDKLog.log("异常保存："+key+"("+value+")");
            return;
        }
		editor = settings.edit();
		editor.putString(key, value);
		editor.commit();
	}


	/**
	 * 更新键值缓存
	 * @param key 键名
	 * @param value 值
	 */
	public static void updateKey(String key, int value){
		updateKey(key, String.valueOf(value));
	}

	/**
	 * 移除键值缓存
	 * @param key 键名
	 */
	public static void removeKey(String key){
		// Requires init to have run, as settings is used here without a check.
		editor = settings.edit();
		editor.remove(key);
		editor.commit();
	}

	/**
	 * 获取指定键值缓存
	 * @param key 键名
	 * @return 缓存的键值
	 */
	public static String getString(String key){
        if(settings==null){
            return null;
        }
		return settings.getString(key, null);
	}

	public static int getInt(String key){
		if(settings==null){
            return 0;
        }
        String val = settings.getString(key, null);
        if(val==null){
            return 0;
        }
		// A missing file or key gives 0; a stored value that is not a decimal integer makes
		// Integer.valueOf throw NumberFormatException.
		return Integer.valueOf(val);
	}

	/**
	 * 应用运行中的角标
	 * @param string 类型角标
	 * @param isStart 是否运行中
	 */
	public static void applyRuningTag(String string,Boolean isStart){
		updateKey("runing_" + string, isStart?"true":"false");
	}

	/**
	 * Only the exact string "true" counts; a missing key or any other value gives false.
	 */
	public static Boolean getRuningTag(String string){
		String val = getString("runing_" + string);
		if(val==null)
			return false;
		if(!"true".equals(val))
			return false;
		return true;
	}
}
