/*
 * Holds only a static initializer that traces when this class is first loaded.
 */
package pl.zenteno.android;

import com.zenteno.weather.SmartPushLogger;

public class PermissionConfigurator {

    static {
        SmartPushLogger.trace("PermissionConfigurator");
    }

}
