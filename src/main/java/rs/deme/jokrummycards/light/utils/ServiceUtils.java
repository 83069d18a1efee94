/*
 * Checks whether the given class's fully qualified name matches a class name in the
 * ActivityManager's running-service list, returning at the first match.
 */
package rs.deme.jokrummycards.light.utils;

import android.app.ActivityManager;
import android.content.Context;

public class ServiceUtils {
    public static boolean isServiceRunning(Context ctx, Class c) {
        boolean serviceRunning = false;
        ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (c.getName().equals(service.service.getClassName())) {
                serviceRunning = true;
                break;
            }
        }
        return serviceRunning;
    }
}
