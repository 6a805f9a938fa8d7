/*
 * Ranks plugins for loading as INIT first, PAY second and every other type last; equal ranks
 * compare as 0, so a stable sort keeps their registration order.
 */
package rentebex.plugins;

import java.util.Comparator;

class PluginComparator implements Comparator<PluginModel>{
    
    public int compare(PluginModel p0, PluginModel p1) {
        
        int order0 = p0.type == PluginType.INIT ? 0 : (p0.type == PluginType.PAY ? 1 : 2);
        int order1 = p1.type == PluginType.INIT ? 0 : (p1.type == PluginType.PAY ? 1 : 2);
        
        return order0 < order1  ? -1 : (order0 > order1 ? 1 : 0);
    }
}
