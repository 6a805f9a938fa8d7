/*
 * Application subclass whose onCreate only defers to the platform's own.
 */
package rentebex.activitys;

public class Application extends android.app.Application  {
    @Override
    public void onCreate() {
        super.onCreate();
    }


}
