package com.zenteno.weather;

/**
 * The app load: which app, which installation, on what device.
 */
public class AppInfoPayload {
    public final String globalAppId;
    public final String appName;
    public final String appVersion;
    public final String installedApps;
    public final ConnectionInfo connection;
    public final DeviceInfo device;

    public AppInfoPayload(String globalAppId, String appName, String appVersion, String installedApps,
                          ConnectionInfo connection, DeviceInfo device) {
        this.globalAppId = globalAppId;
        this.appName = appName;
        this.appVersion = appVersion;
        this.installedApps = installedApps;
        this.connection = connection;
        this.device = device;
    }
}
