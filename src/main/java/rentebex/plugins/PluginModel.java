/*
 * Holds one plugin's class name and type, creates its instance by reflection, and exposes that
 * instance through capability getters. load must run before the getters are useful. Until then sdk
 * is null and each getter returns null. Afterwards a getter returns the instance only if it
 * implements that interface, so one instance can serve several roles.
 */
package rentebex.plugins;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import rentebex.events.SDKListener;
import rentebex.utils.SDKLog;

public class PluginModel {
    public String javaClass;
    public PluginType type;
    
    /**
     * Set by load; stays null if loading fails before construction.
     */
    public Object sdk;
    
    public PluginModel(String javaClass, PluginType type) {
        this.javaClass = javaClass;
        this.type = type;
    } 
    
    public ILogin getILogin(){
    	return (sdk instanceof ILogin) ? (ILogin)sdk : null;
    }
    
    public IPay getIPay(){
    	return (sdk instanceof IPay) ? (IPay)sdk : null;
    }
    
    public ActivityLifeCycle getActivityLifeCycle(){
    	return (sdk instanceof ActivityLifeCycle) ? (ActivityLifeCycle)sdk : null;
    }
    
    /**
     * Creates the instance through the first public constructor found, which must take no
     * arguments, then calls init. A missing class or a reflection failure reports onError(-1). A
     * class not implementing IInit throws ClassCastException after sdk is already set.
     */
    public void load(SDKListener listener) {
        SDKLog.log("Plugin load " + javaClass);
        try {
            // An unknown name throws ClassNotFoundException, which the outer catch reports.
            Class <?> classType = Class.forName(javaClass);
            Constructor<?>[] cons = classType.getConstructors();
            try {
                // An exception thrown by the constructor itself is wrapped by reflection and
                // reported through the InvocationTargetException branch below.
                sdk = cons[0].newInstance();
                // Logged before init runs, so it marks construction, not finished initialisation.
                SDKLog.log("Plugin " + javaClass + " inited");
                ((IInit)sdk).init(listener);
            } catch (InstantiationException e) {
                e.printStackTrace();
                listener.onError(-1, "Plugin load fail：" + javaClass);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                listener.onError(-1, "Plugin load fail：" + javaClass);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                listener.onError(-1, "Plugin load fail：" + javaClass);
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                listener.onError(-1, "Plugin load fail：" + javaClass);
            }
         } catch (ClassNotFoundException e) {
              e.printStackTrace();
              listener.onError(-1, "Plugin load fail：" + javaClass);
              SDKLog.log("Plugin load fail：" + javaClass);
         }
    }

	public IVideo getIVideo() {
		return (sdk instanceof IVideo) ? (IVideo)sdk : null;
	}
}
