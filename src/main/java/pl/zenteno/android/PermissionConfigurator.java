package pl.zenteno.android;

import com.zenteno.weather.Logger2;

public class PermissionConfigurator {

    static {
        Logger2.trace("PermissionConfigurator");
    }

}
