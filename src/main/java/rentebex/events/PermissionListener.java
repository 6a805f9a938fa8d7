/*
 * Single-method callback interface with a no-argument onAccessed notification.
 */
package rentebex.events;

public interface PermissionListener {
    void onAccessed();
}
