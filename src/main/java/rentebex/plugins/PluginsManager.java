/*
 * Keeps registered plugins in one list, loads them one after another, and routes feature calls and
 * activity events to them. Callers register plugins, then call sortRegister to order them INIT,
 * PAY, then the rest and to reset the load position, then call load. load constructs and
 * initialises each plugin only after the previous one reports success. Login, payment and video
 * calls go to the first plugin in list order that offers that interface. Lifecycle events go to
 * every plugin implementing ActivityLifeCycle, and callStringArgs finds a public method by name
 * through reflection.
 */
package rentebex.plugins;

import android.content.Intent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rentebex.events.PluginListener;
import rentebex.events.SDKListener;

public class PluginsManager implements ActivityLifeCycle {
    private ArrayList<PluginModel> __plugins;
    /**
     * Position of the next plugin to load; it advances only when a plugin succeeds and is reset by
     * sortRegister.
     */
    private int __pluginLoadIndex = 0;

    public PluginsManager() {

        __plugins = new ArrayList<PluginModel>();
    }

    public void register(String bindJavaClass, PluginType type) {
        // Registration only records the class name, and nothing is constructed until load;
        // duplicates are kept as separate entries.
        __plugins.add(new PluginModel(bindJavaClass, type));
    }

    public void sortRegister() {
        __pluginLoadIndex = 0;
        // Collections.sort is stable, so plugins of equal rank keep their registration order.
        Collections.sort(__plugins, new PluginComparator());
    }

    public void load(PluginListener listener) {
        // End of the chain: reached at once for an empty list, or after the last plugin succeeds.
        if(__pluginLoadIndex >= __plugins.size()) {
            listener.onInitSuccess();
            return;
        }
        PluginModel currentPlugin = __plugins.get(__pluginLoadIndex);
        // The next plugin is loaded from inside this callback, so plugins initialise strictly in
        // sequence, and one that never calls back halts the chain. Example: with three plugins,
        // each success moves the index from 0 to 1 to 2 to 3, and the call at 3 reports
        // onInitSuccess.
        currentPlugin.load(new SDKListener() {

            @Override
            public void onSuccess(JSONObject data) {
            	__pluginLoadIndex ++;
                load(listener);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                // An error stops the chain without advancing the index, so a later load call
                // retries the same plugin.
                listener.onError(errCode, errMsg);
            }
        });
    }

    public boolean hasUserInfo(){
        // The first login-capable plugin decides the answer; false when none is registered or
        // loaded.
        for(PluginModel pluginModel : __plugins) {
            ILogin plugin = pluginModel.getILogin();
            if(plugin != null){
                return plugin.hasUserInfo();
            }
        }
        return false;
    }

    public void logout(SDKListener listener){
        // Only the first login-capable plugin is asked, and login below picks the same way; if
        // none exists, the listener is never called.
        for(PluginModel pluginModel : __plugins) {
            ILogin plugin = pluginModel.getILogin();
            if(plugin != null){
                plugin.logout(listener);
                break;
            }
        }
    }

    public void login(SDKListener listener){
        for(PluginModel pluginModel : __plugins) {
            ILogin plugin = pluginModel.getILogin();
            if(plugin != null){
                plugin.login(listener);
                break;
            }
        }
    }

	public void showVideoAd(SDKListener listener){
		// Uses the first plugin implementing IVideo; the listener gets no call when there is none.
		for(PluginModel pluginModel : __plugins) {
			IVideo plugin = pluginModel.getIVideo();
			if(plugin != null){
				plugin.showVideo(listener);
				break;
			}
		}
	}
    
    public void pay(String itemid, String name, String description, int amount, SDKListener listener){
        // Uses the first plugin implementing IPay; the listener gets no call when there is none.
        for(PluginModel pluginModel : __plugins) {
        	IPay plugin = pluginModel.getIPay();
            if(plugin != null){
            	plugin.pay(itemid, name, description, amount, listener);
                break;
            }
        }
    }

    /**
     * Returns the String result of the first plugin with a public method of this name taking one
     * String parameter per entry in args, from zero to six entries; returns null when no plugin
     * matches or args has more than six entries.
     */
    public String callStringArgs(String methodName, JSONArray args) {

        // Try each loaded plugin until one exposes a matching String method
        for(PluginModel pluginModel : __plugins) {
            // Any lookup, access, invocation or JSON failure is ignored and the search moves to
            // the next plugin, so an exception thrown inside the called method looks the same as
            // no match.
            try {
                // Skips plugins whose load never built an instance.
                if(pluginModel.sdk == null) continue;
                if(args.length() == 0){
                    // getMethod finds public methods only, including inherited ones, and needs
                    // exact String parameter types.
                    Method method = pluginModel.sdk.getClass().getMethod(methodName);
                    // A null return is passed straight back and ends the search, even if a later
                    // plugin also has a matching method.
                    return (String)method.invoke(pluginModel.sdk);
                }
                else if(args.length() == 1){
                    Method method = pluginModel.sdk.getClass().getMethod(methodName, String.class);
                    return (String)method.invoke(pluginModel.sdk, args.getString(0));
                }
                else if(args.length() == 2){
                    Method method = pluginModel.sdk.getClass().getMethod(methodName, String.class, String.class);
                    return (String)method.invoke(pluginModel.sdk, args.getString(0), args.getString(1));
                }
                else if(args.length() == 3){
                    Method method = pluginModel.sdk.getClass().getMethod(methodName, String.class, String.class, String.class);
                    return (String)method.invoke(pluginModel.sdk, args.getString(0), args.getString(1), args.getString(2));
                }
                else if(args.length() == 4){
                    Method method = pluginModel.sdk.getClass().getMethod(methodName, String.class, String.class, String.class, String.class);
                    return (String)method.invoke(pluginModel.sdk, args.getString(0), args.getString(1), args.getString(2), args.getString(3));
                }
                else if(args.length() == 5){
                    Method method = pluginModel.sdk.getClass().getMethod(methodName, String.class, String.class, String.class, String.class, String.class);
                    return (String)method.invoke(pluginModel.sdk, args.getString(0), args.getString(1), args.getString(2), args.getString(3), args.getString(4));
                }
                else if(args.length() == 6){
                    Method method = pluginModel.sdk.getClass().getMethod(methodName, String.class, String.class, String.class, String.class, String.class, String.class);
                    return (String)method.invoke(pluginModel.sdk, args.getString(0), args.getString(1), args.getString(2), args.getString(3), args.getString(4), args.getString(5));
                }
            } catch (NoSuchMethodException e) {
            } catch (SecurityException e) {
            } catch (IllegalAccessException e) {
            } catch (IllegalArgumentException e) {
            } catch (InvocationTargetException e) {
            } catch (JSONException e) {
            }
        }
        return null;
    }

    public void onResume(){
        // This and each lifecycle method below forward to every plugin implementing
        // ActivityLifeCycle, in list order; plugins not yet loaded are skipped because their
        // instance is null.
        for(PluginModel pluginModel : __plugins) {
            ActivityLifeCycle plugin = pluginModel.getActivityLifeCycle();
            if(plugin != null){
                plugin.onResume();
            }
        }
    }
    
	public void onPause(){
		for(PluginModel pluginModel : __plugins) {
            ActivityLifeCycle plugin = pluginModel.getActivityLifeCycle();
            if(plugin != null){
                plugin.onPause();
            }
        }
	}
    
	public void onDestroy(){
		for(PluginModel pluginModel : __plugins) {
            ActivityLifeCycle plugin = pluginModel.getActivityLifeCycle();
            if(plugin != null){
                plugin.onDestroy();
            }
        }
	}
    
	public void onNewIntent(Intent intent){
		for(PluginModel pluginModel : __plugins) {
            ActivityLifeCycle plugin = pluginModel.getActivityLifeCycle();
            if(plugin != null){
                plugin.onNewIntent(intent);
            }
        }
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		// Results are broadcast whatever the requestCode, so each plugin has to filter by the code
		// it used.
		for(PluginModel pluginModel : __plugins) {
            ActivityLifeCycle plugin = pluginModel.getActivityLifeCycle();
            if(plugin != null){
                plugin.onActivityResult(requestCode, resultCode, data);
            }
        }
	}

	@Override
	public void onStart(){
		for(PluginModel pluginModel : __plugins) {
			ActivityLifeCycle plugin = pluginModel.getActivityLifeCycle();
			if(plugin != null){
				plugin.onStart();
			}
		}
	}
	
	@Override
	public void onStop(){
		for(PluginModel pluginModel : __plugins) {
			ActivityLifeCycle plugin = pluginModel.getActivityLifeCycle();
			if(plugin != null){
				plugin.onStop();
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,String[] permissions,int[] grantResults){
        // Every plugin sees every permission result; each has to check requestCode itself.
        for(PluginModel pluginModel : __plugins) {
			ActivityLifeCycle plugin = pluginModel.getActivityLifeCycle();
			if(plugin != null){
				plugin.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
	}

    @Override
    public void onRestart(){
        for(PluginModel pluginModel : __plugins) {
            ActivityLifeCycle plugin = pluginModel.getActivityLifeCycle();
            if(plugin != null){
                plugin.onRestart();
            }
        }
    }
}
